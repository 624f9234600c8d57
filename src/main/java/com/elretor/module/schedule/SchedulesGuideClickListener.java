/*
 * Starts the schedule web guide from the guide dialog: it reports a tracking event, opens
 * WebGuideActivity with the schedule page URL under the webUrl extra, and dismisses the dialog
 * after the activity has been started.
 */
package com.elretor.module.schedule;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.module.web.WebGuideActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.ServerConfig;
import com.elretor.view.WebGuideDialog;

class SchedulesGuideClickListener implements View.OnClickListener {

    final SchedulesActivity activity;
    final WebGuideDialog dialog;

    SchedulesGuideClickListener(SchedulesActivity schedulesActivity, WebGuideDialog dialog) {
        activity = schedulesActivity;
        this.dialog = dialog;
    }

    public void onClick(View view)
    {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.schedule_guide_start_button));
        Intent intent = new Intent(activity, WebGuideActivity.class);
        intent.putExtra("webUrl", ServerConfig.getSchedulePageUrl());
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
