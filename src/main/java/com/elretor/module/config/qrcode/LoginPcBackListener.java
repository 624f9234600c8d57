/*
 * Closes the desktop login confirm screen from its back area.
 */
package com.elretor.module.config.qrcode;

import android.view.View;

class LoginPcBackListener implements View.OnClickListener {
    final LoginOnPcConfirmActivity activity;

    LoginPcBackListener(LoginOnPcConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
