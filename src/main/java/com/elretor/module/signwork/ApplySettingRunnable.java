/*
 * Applies a loaded attendance setting to the settings screen, and falls back to the screen's
 * defaults when no setting was supplied.
 */
package com.elretor.module.signwork;

class ApplySettingRunnable implements Runnable {
    final CElecAttendenceSettingActivity settingActivity;
    final AttendanceSetting setting;

    ApplySettingRunnable(CElecAttendenceSettingActivity settingActivity, AttendanceSetting setting) {
        this.settingActivity = settingActivity;
        this.setting = setting;
    }

    public void run() {
        // A null setting means nothing usable arrived, so the defaults are shown instead.
        if (setting == null) {
            settingActivity.applyDefaultSettings();
        } else {
            settingActivity.applySettings(setting);
        }
    }
}
