/*
 * Opens the attendance settings screen from the sign-in screen and records a tracking event for
 * the tap.
 */
package com.elretor.module.signwork;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class AttendanceSettingClickListener implements View.OnClickListener {
    final SignWorkActivity activity;

    AttendanceSettingClickListener(SignWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, CElecAttendenceSettingActivity.class);
        // The flag is cleared before leaving, so it reads false when this screen returns to the
        // foreground.
        activity.skipResumeRefresh = false;
        activity.startActivity(intent);

        // 埋点
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_setting_click));
    }
}
