/*
 * Runnable for a failed profile edit: it dismisses the progress dialog, then shows one fixed
 * message for error code 3 and another for any other code.
 */
package com.elretor.module.config;

import com.elretor.util.ToastUtil;

class ProfileEditFailRunnable implements Runnable {
    final EditPersonFileProfileCallback callback;
    final int errorCode;

    ProfileEditFailRunnable(EditPersonFileProfileCallback callback, int errorCode) {
        this.callback = callback;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // The dialog is dismissed here, not in the callback's onFail, which only posts this
        // runnable.
        callback.activity.dismissProgressDialog();
        if (errorCode == 3) {
            ToastUtil.showCustomToastTitleRes(callback.activity.getApplicationContext(), 0, "没有修改权限，请联系管理员", 0, false);
        } else {
            ToastUtil.showCustomToastTitleRes(callback.activity.getApplicationContext(), 0, "修改失败", 0, false);
        }
    }
}
