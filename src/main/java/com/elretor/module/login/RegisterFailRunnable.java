/*
 * Runnable run on the UI handler after registration fails: it stores the returned RegisterInfo on
 * the activity, dismisses loading and reacts to the error code.
 */
package com.elretor.module.login;

import com.elretor.R;
import com.elretor.common.bindphone.RegisterInfo;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;

class RegisterFailRunnable implements Runnable {
    final RegisterCallbackAdapter listener;
    final RegisterInfo response;
    final int errorCode;

    RegisterFailRunnable(RegisterCallbackAdapter listener, RegisterInfo response, int errorCode) {
        this.listener = listener;
        this.response = response;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // The response is kept on the activity whatever the error code turns out to be.
        listener.activity.requestInfo = response;
        listener.activity.dismissLoading();
        // Code 10 offers a dialog whose confirm button opens login for the existing number; any
        // other code only shows the reg_err toast.
        if (errorCode == 10) {
            ConfirmCancelDialog dialog = new ConfirmCancelDialog(listener.activity.mContext);
            dialog.setMessage(listener.activity.getResources().getString(R.string.mobile_phone_number_existence));
            dialog.setSureText("直接登录");
            dialog.setSureClickListener(new RegisterExistingAccountClickListener(this));
            dialog.show();
        } else {
            ToastUtil.showCustomToastResources(listener.activity.mContext, R.string.err, R.string.reg_err, 0, false);
        }
    }
}
