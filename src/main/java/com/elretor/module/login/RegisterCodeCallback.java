/*
 * Receives the code check result for registration: success saves the returned inviteCode on the
 * activity and calls postToUi directly, while failure posts a RegisterCodeFailRunnable carrying
 * only the error code.
 */
package com.elretor.module.login;

import com.elretor.common.bindphone.CodeVerifyListener;

class RegisterCodeCallback implements CodeVerifyListener {
    final RegisterActivity activity;

    RegisterCodeCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeVerifySuccess(String mobile, String inviteCode) {
        activity.inviteCode = inviteCode;
        activity.postToUi();
    }

    @Override
    public void onCodeVerifyFail(String mobile, String inviteCode, final int code, String msg) {
        activity.getMyUIHandler().post(new RegisterCodeFailRunnable(this, code));
    }
}
