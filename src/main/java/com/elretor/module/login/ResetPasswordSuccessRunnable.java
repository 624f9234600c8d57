/*
 * Runnable for a successful password reset: it dismisses loading, shows a fixed success toast with
 * an empty title and true as the last argument, then opens LoginActivity.
 */
package com.elretor.module.login;

import com.elretor.util.ToastUtil;

class ResetPasswordSuccessRunnable implements Runnable {
    final ResetPasswordCallback callback;

    ResetPasswordSuccessRunnable(ResetPasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissLoading();
        ToastUtil.showCustomToastView(callback.activity.mContext, "", "密码重置成功", 0, true);
        LoginActivity.launch(callback.activity.mContext, false);
    }
}
