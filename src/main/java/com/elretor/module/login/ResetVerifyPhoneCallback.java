/*
 * Receives phone verification results for password reset: success stores the mobile number and
 * calls postToUi unless a resend set isVerified, then clears that flag; failure posts a
 * ResetVerifyPhoneFailRunnable with the code.
 */
package com.elretor.module.login;

import com.elretor.common.bindphone.VerifyPhoneListener;

class ResetVerifyPhoneCallback implements VerifyPhoneListener {
    final ResetPasswordActivity activity;

    ResetVerifyPhoneCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerifyPhoneSuccess(String mobile) {
        activity.phoneNumber = mobile;
        if(!activity.isVerified) {
            activity.postToUi();
        }
        activity.isVerified = false;
    }

    @Override
    public void onVerifyPhoneFail(String mobile, final int code, String msg) {
        activity.getMyUIHandler().post(new ResetVerifyPhoneFailRunnable(this, code));
    }
}
