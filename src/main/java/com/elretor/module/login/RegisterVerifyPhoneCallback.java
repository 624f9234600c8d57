/*
 * Receives phone verification results for registration: success records the mobile number and
 * calls postToUi unless a resend set isThirdLogin, then clears that flag; failure posts a
 * RegisterVerifyPhoneFailRunnable with the code and mobile.
 */
package com.elretor.module.login;

import com.elretor.common.bindphone.VerifyPhoneListener;

class RegisterVerifyPhoneCallback implements VerifyPhoneListener {
    final RegisterActivity activity;

    RegisterVerifyPhoneCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerifyPhoneSuccess(String mobile) {
        activity.phoneNumber = mobile;
        if(!activity.isThirdLogin) {
            activity.postToUi();
        }
        activity.isThirdLogin = false;
    }

    @Override
    public void onVerifyPhoneFail(String mobile, final int code, String msg) {
        activity.getMyUIHandler().post(new RegisterVerifyPhoneFailRunnable(this, code, mobile));
    }
}
