/*
 * Closes the confirm screen without sending any authorization request.
 */
package com.elretor.module.config.qrcode;

import android.view.View;

class LoginPcCancelListener implements View.OnClickListener {
    final LoginOnPcConfirmActivity activity;

    LoginPcCancelListener(LoginOnPcConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //取消登录
        activity.finish();
    }
}
