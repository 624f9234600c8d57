/*
 * Opens the work-day chooser and passes the current workTime as "selected". The choice comes back
 * under request code 1.
 */
package com.elretor.module.signwork;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class WorkDayClickListener implements View.OnClickListener {
    final CElecAttendenceSettingActivity settingActivity;

    WorkDayClickListener(CElecAttendenceSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(settingActivity, CWorkDayChooseActivity.class);
        // workTime is a comma-separated day list, and this string is sent to the chooser as it
        // stands.
        intent.putExtra("selected", settingActivity.currentSettings.getWorkTime());
        settingActivity.startActivityForResult(intent, 1);

        // 埋点
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_setting_work_date_click));
    }
}
