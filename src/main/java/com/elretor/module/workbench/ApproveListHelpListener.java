/*
 * Help click handler for the approval list: it first reports a tracking event, then asks the
 * activity to show its approval guide dialog, so the event is sent before the dialog appears.
 */
package com.elretor.module.workbench;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class ApproveListHelpListener implements View.OnClickListener {

    final ApproveListActivity activity;

    ApproveListHelpListener(ApproveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.approve_guide_navbar_help_icon));
        activity.showApprovalGuideDialog();
    }
}
