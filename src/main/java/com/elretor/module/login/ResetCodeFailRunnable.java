/*
 * Runnable run after a failed reset code check: loading is dismissed every time, and the
 * verification_code_err toast appears for every code except -1, which shows nothing.
 */
package com.elretor.module.login;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class ResetCodeFailRunnable implements Runnable {
    final ResetCodeCallback callback;
    final int errorCode;

    ResetCodeFailRunnable(ResetCodeCallback callback, int code) {
        this.callback = callback;
        this.errorCode = code;
    }

    @Override
    public void run() {
        callback.activity.dismissLoading();
        if (errorCode != -1) {
            ToastUtil.showCustomToastResources(callback.activity.mContext, R.string.err, R.string.verification_code_err, 0, false);
        }
    }
}
