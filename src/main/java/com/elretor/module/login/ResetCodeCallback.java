/*
 * Receives the code check result for password reset: success stores the returned inviteCode as
 * verifyToken and calls postToUi directly, while failure posts a ResetCodeFailRunnable with only
 * the error code.
 */
package com.elretor.module.login;

import com.elretor.common.bindphone.CodeVerifyListener;

class ResetCodeCallback implements CodeVerifyListener {
    final ResetPasswordActivity activity;

    ResetCodeCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeVerifySuccess(String mobile, String inviteCode) {
        activity.verifyToken = inviteCode;
        activity.postToUi();
    }

    @Override
    public void onCodeVerifyFail(String mobile, String inviteCode, final int code, String msg) {
        activity.getMyUIHandler().post(new ResetCodeFailRunnable(this, code));
    }
}
