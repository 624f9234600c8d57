/*
 * Runnable run after phone verification fails on the reset screen: it dismisses loading and shows
 * one toast chosen by error code.
 */
package com.elretor.module.login;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class ResetVerifyPhoneFailRunnable implements Runnable {
    final ResetVerifyPhoneCallback callback;
    final int errorCode;

    ResetVerifyPhoneFailRunnable(ResetVerifyPhoneCallback callback, int code) {
        this.callback = callback;
        this.errorCode = code;
    }

    @Override
    public void run() {
        callback.activity.dismissLoading();
        // Codes 9, 16 and 2 map to their own resource texts, the last two with 1 as the fourth
        // toast argument; any other code gets a fixed literal message.
        if (errorCode == 9) {
            ToastUtil.showCustomToastResources(callback.activity.mContext, R.string.err, R.string.phone_number_unbind, 0, false);
        } else if (errorCode == 16) {
            ToastUtil.showCustomToastResources(callback.activity.mContext, R.string.err, R.string.code_been_send, 1, false);
        } else if (errorCode == 2) {
            ToastUtil.showCustomToastResources(callback.activity.mContext, R.string.err, R.string.mobile_error, 1, false);
        } else {
            ToastUtil.showCustomToastTitleRes(callback.activity.mContext, R.string.err, "验证失败", 0, false);
        }
    }
}
