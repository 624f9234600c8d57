/*
 * Handles the start button of the approval guide dialog: it reports a tracking event, opens the
 * web guide screen on the approval page address, and then dismisses the dialog it was given.
 */
package com.elretor.module.workbench;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.web.WebGuideActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.WebGuideDialog;

class ApproveGuideStartListener implements View.OnClickListener {

    final ApproveListActivity activity;
    final WebGuideDialog dialog;

    ApproveGuideStartListener(ApproveListActivity activity, WebGuideDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.approve_guide_start_button));
        Intent intent = new Intent(activity, WebGuideActivity.class);
        // The address is read from ServerConfig at each click and passed under the "webUrl" extra
        // key.
        intent.putExtra("webUrl", ServerConfig.getApprovalPageUrl());
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
