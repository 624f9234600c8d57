/*
 * Receives the result of a phone verification request: success is only logged, while failure posts
 * PhoneVerifyFailRunnable with the number and failure type to the UI handler.
 */
package com.elretor.module.join;

import com.elretor.common.bindphone.VerifyPhoneListener;
import com.elretor.util.AppLog;

/**
 * 请求验证手机回调
 */
class PhoneVerifyCallback implements VerifyPhoneListener {
    final BindPhoneActivity activity;

    PhoneVerifyCallback(BindPhoneActivity bindPhoneActivity) {
        this.activity = bindPhoneActivity;
    }

    @Override
    public void onVerifyPhoneSuccess(String phoneNum) {
        AppLog.logError("BindPhoneActivity", "onVerifyPhoneSuccess,num=" + phoneNum);
    }

    @Override
    public void onVerifyPhoneFail(String phoneNum, int type, String failMsg) {
        activity.getMyUIHandler().post(new PhoneVerifyFailRunnable(this, phoneNum, type));
    }
}
