/*
 * Click listener that empties the password field of ConfirmPwdActivity so the user can type again.
 */
package com.elretor.module.config;

import android.view.View;

class ConfirmPwdClearListener implements View.OnClickListener {
    final ConfirmPwdActivity activity;

    ConfirmPwdClearListener(ConfirmPwdActivity confirmPwdActivity) {
        this.activity = confirmPwdActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.pwdEdit.setText("");
    }
}
