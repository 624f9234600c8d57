/*
 * Click listener that closes ConfirmPwdActivity without calling setResult, so the caller gets
 * whatever result was set before, RESULT_CANCELED by default.
 */
package com.elretor.module.config;

import android.view.View;

class ConfirmPwdCloseListener implements View.OnClickListener {
    final ConfirmPwdActivity activity;

    ConfirmPwdCloseListener(ConfirmPwdActivity confirmPwdActivity) {
        this.activity = confirmPwdActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
