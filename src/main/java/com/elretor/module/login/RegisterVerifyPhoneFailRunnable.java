/*
 * Runnable run after phone verification fails on the register screen: it dismisses loading, then
 * picks a response by error code.
 */
package com.elretor.module.login;

import com.elretor.R;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;

class RegisterVerifyPhoneFailRunnable implements Runnable {
    final RegisterVerifyPhoneCallback callback;
    final int errorCode;
    final String message;

    RegisterVerifyPhoneFailRunnable(RegisterVerifyPhoneCallback callback, int code, String msg) {
        this.callback = callback;
        this.errorCode = code;
        this.message = msg;
    }

    @Override
    public void run() {
        callback.activity.dismissLoading();
        // Code 10 offers a dialog whose confirm button opens login for this number, through
        // RegisterExistingAccountLoginClickListener and the message field.
        if (errorCode == 10) {
            ConfirmCancelDialog dialog = new ConfirmCancelDialog(callback.activity.mContext);
            dialog.setMessage(callback.activity.getResources().getString(R.string.mobile_phone_number_existence));
            dialog.setSureText("直接登录");
            dialog.setSureClickListener(new RegisterExistingAccountLoginClickListener(this));
            dialog.show();
        } else if (errorCode == 16) {
            ToastUtil.showCustomToastResources(callback.activity.mContext, R.string.err, R.string.code_been_send, 1, false);
        } else if (errorCode == 2) {
            ToastUtil.showCustomToastResources(callback.activity.mContext, R.string.err, R.string.mobile_error, 1, false);
        } else {
            ToastUtil.showCustomToastResources(callback.activity.mContext, R.string.err, R.string.request_fail, 0, false);
        }
    }
}
