/*
 * Brings the settings layout and switchState into line with the checkbox as it already stands.
 * Unlike SwitchClickListener, it does not toggle the checkbox and sends no tracking event.
 */
package com.elretor.module.signwork;

import android.view.View;

class SwitchVisibilityClickListener implements View.OnClickListener {
    final CElecAttendenceSettingActivity settingActivity;

    SwitchVisibilityClickListener(CElecAttendenceSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View view) {
        // Unchecked hides the details and stores 0. Checked shows them and stores 1.
        if (!settingActivity.enableCheckBox.isChecked()) {
            settingActivity.enabledSettingsLayout.setVisibility(View.INVISIBLE);
            if (settingActivity.currentSettings != null) {
                settingActivity.currentSettings.setSwitchState(0);
            }
        } else {
            settingActivity.enabledSettingsLayout.setVisibility(View.VISIBLE);
            if (settingActivity.currentSettings != null) {
                settingActivity.currentSettings.setSwitchState(1);
            }
        }
    }
}
