/*
 * Closes the settings screen on tap. Unlike CancelClickListener, it does not check for unsaved
 * changes.
 */
package com.elretor.module.signwork;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CElecAttendenceSettingActivity settingActivity;

    BackClickListener(CElecAttendenceSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        settingActivity.finish();
    }
}
