/*
 * Shows a progress dialog while the settings are being set. The dialog is stored in the activity's
 * progressDialog field, replacing any earlier reference.
 */
package com.elretor.module.signwork;

import com.elretor.R;
import com.elretor.view.WaitingDialog2;

class ShowSettingDialogRunnable implements Runnable {

    final CElecAttendenceSettingActivity settingActivity;

    ShowSettingDialogRunnable(CElecAttendenceSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    public void run() {
        settingActivity.progressDialog = new WaitingDialog2(settingActivity,
                settingActivity.getResources().getString(R.string.is_setting));
        // Touches outside the dialog do not close it.
        settingActivity.progressDialog.setCanceledOnTouchOutside(false);
        settingActivity.progressDialog.show();

    }
}
