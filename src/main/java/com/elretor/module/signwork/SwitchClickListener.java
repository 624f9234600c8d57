/*
 * Flips the attendance switch. It toggles the checkbox, then shows or hides the detailed settings
 * and writes 1 or 0 into switchState to match the new state.
 */
package com.elretor.module.signwork;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class SwitchClickListener implements View.OnClickListener {
    final CElecAttendenceSettingActivity settingActivity;

    SwitchClickListener(CElecAttendenceSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        settingActivity.enableCheckBox.toggle();
        if (!settingActivity.enableCheckBox.isChecked()) {
            // INVISIBLE keeps the layout's space, so the screen does not reflow when the switch is
            // turned off.
            settingActivity.enabledSettingsLayout.setVisibility(View.INVISIBLE);
            // With no settings loaded, only the view changes.
            if (settingActivity.currentSettings != null) {
                settingActivity.currentSettings.setSwitchState(0);
            }
        } else {
            settingActivity.enabledSettingsLayout.setVisibility(View.VISIBLE);
            if (settingActivity.currentSettings != null) {
                settingActivity.currentSettings.setSwitchState(1);
            }
        }

        // 埋点
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_setting_switch_click));
    }
}
