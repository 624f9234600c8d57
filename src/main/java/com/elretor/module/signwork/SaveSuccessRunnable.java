/*
 * After a successful save, closes the progress dialog, shows a success toast and finishes the
 * settings screen.
 */
package com.elretor.module.signwork;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class SaveSuccessRunnable implements Runnable {
    final CElecAttendenceSettingActivity settingActivity;

    SaveSuccessRunnable(CElecAttendenceSettingActivity settingActivity) {
        this.settingActivity = settingActivity;
    }

    public void run() {
        settingActivity.dismissProgress();
        ToastUtil.showCustomToastView(settingActivity, settingActivity.getResources().getString(R.string.session_set_attribute_success), "", 0, true);
        settingActivity.finish();
    }
}
