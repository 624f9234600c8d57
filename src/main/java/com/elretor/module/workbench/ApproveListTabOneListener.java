/*
 * Popup entry that selects tab 1 of the approval list: it dismisses the popup first, reports the
 * tab-switch tracking event, then calls switchTab(1).
 */
package com.elretor.module.workbench;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class ApproveListTabOneListener implements View.OnClickListener {

    final ApproveListActivity activity;

    ApproveListTabOneListener(ApproveListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();

        // This is the same event the tab 0 entry reports, so the chosen tab is not part of it.
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_switch_track));
        activity.switchTab(1);
    }
}
