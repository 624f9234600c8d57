/*
 * Submit handler for WorkGoalActivity that logs the work-aim click event before calling saveGoal,
 * so the event is recorded even if the save later fails or times out.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class WorkGoalSubmitListener implements View.OnClickListener {
    final WorkGoalActivity activity;

    WorkGoalSubmitListener(WorkGoalActivity workGoalActivity) {
        this.activity = workGoalActivity;
    }

    @Override
    public void onClick(View view) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_personal_imformation_work_aim_down_click));
        this.activity.saveGoal();
    }
}
