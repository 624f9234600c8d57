/*
 * Leaves the settings screen, and asks for confirmation first when isSettingsChanged reports
 * edits.
 */
package com.elretor.module.signwork;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class CancelClickListener implements View.OnClickListener {
    final CElecAttendenceSettingActivity settingActivity;


    CancelClickListener(CElecAttendenceSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        // Only changed settings need the prompt. Unchanged ones close the screen straight away,
        // and the tracking event is sent in both cases.
        if (settingActivity.isSettingsChanged()) {
            settingActivity.showCancelConfirm();
        } else {
            settingActivity.finish();
        }

        // 埋点
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_setting_cancel_click));
    }
}
