/*
 * Receives the set-password result for reset and posts the matching runnable to the activity's UI
 * handler, the success one or the failure one with the code; mobile, pwd and msg are not passed
 * on.
 */
package com.elretor.module.login;

import com.elretor.common.bindphone.SetPwdListener;

class ResetPasswordCallback implements SetPwdListener {
    final ResetPasswordActivity activity;

    ResetPasswordCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetPwdSuccess(String mobile, String pwd) {
        activity.getMyUIHandler().post(new ResetPasswordSuccessRunnable(this));
    }

    @Override
    public void onSetPwdFail(String mobile, String pwd, final int code, String msg) {
        activity.getMyUIHandler().post(new ResetPasswordFailRunnable(this, code));
    }
}
