/*
 * Reports a failed save by closing the progress dialog and showing the message in an error toast.
 * Unlike SaveSuccessRunnable it does not finish, so the edits stay on screen for another try.
 */
package com.elretor.module.signwork;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class ShowSaveErrorRunnable implements Runnable {
    final CElecAttendenceSettingActivity settingActivity;
    final String message;

    ShowSaveErrorRunnable(CElecAttendenceSettingActivity settingActivity, String message) {
        this.settingActivity = settingActivity;
        this.message = message;
    }

    public void run() {
        settingActivity.dismissProgress();
        ToastUtil.showCustomToastView(settingActivity.mContext,
                settingActivity.mContext.getResources().getString(R.string.err), message, 0, false);
    }
}
