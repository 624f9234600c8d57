/*
 * Runnable run after a failed code check on the register screen: it dismisses the loading view,
 * then shows one error toast.
 */
package com.elretor.module.login;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class RegisterCodeFailRunnable implements Runnable {
    final RegisterCodeCallback callback;
    final int errorCode;

    RegisterCodeFailRunnable(RegisterCodeCallback callback, int code) {
        this.callback = callback;
        this.errorCode = code;
    }

    @Override
    public void run() {
        callback.activity.dismissLoading();
        // Codes 4 and 10 get the verification_code_err text; every other code gets the generic
        // request_fail text.
        if (errorCode == 4 || errorCode == 10) {
            ToastUtil.showCustomToastResources(callback.activity.mContext, R.string.err, R.string.verification_code_err, 0, false);
        } else {
            ToastUtil.showCustomToastResources(callback.activity.mContext, R.string.err, R.string.request_fail, 0, false);
        }
    }
}
