/*
 * Popup entry that selects tab 0 of the approval list, the tab the back button also returns to
 * from the finished state: it dismisses the popup, reports the tab-switch event, then calls
 * switchTab(0).
 */
package com.elretor.module.workbench;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class ApproveListTabZeroListener implements View.OnClickListener {

    final ApproveListActivity activity;

    ApproveListTabZeroListener(ApproveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();

        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.workbranchtab_approve_switch_track));
        activity.switchTab(0);
    }
}
