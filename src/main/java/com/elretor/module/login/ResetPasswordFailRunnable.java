/*
 * Runnable run after setting the new password fails: it dismisses loading and shows the
 * reset_pwd_err_please_retry toast for any code other than -1, which adds no message.
 */
package com.elretor.module.login;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class ResetPasswordFailRunnable implements Runnable {
    final ResetPasswordCallback callback;
    final int errorCode;

    ResetPasswordFailRunnable(ResetPasswordCallback callback, int code) {
        this.callback = callback;
        this.errorCode = code;
    }

    @Override
    public void run() {
        callback.activity.dismissLoading();
        if (errorCode != -1) {
            ToastUtil.showCustomToastResources(callback.activity.mContext, R.string.err, R.string.reset_pwd_err_please_retry, 0, false);
        }
    }
}
