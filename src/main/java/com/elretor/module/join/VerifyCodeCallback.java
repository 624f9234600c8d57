/*
 * Receives the verification-code check result for BindPhoneActivity. Success logs, hides the
 * waiting dialog, saves the number read from the phone field and finishes. Failure logs the type
 * and message, hides the dialog and posts VerifyCodeFailRunnable to the UI handler.
 */
package com.elretor.module.join;

import android.app.Activity;

import com.elretor.common.bindphone.CodeVerifyListener;
import com.elretor.util.AppLog;

/**
 * 请求验证验证码回调
 */
class VerifyCodeCallback implements CodeVerifyListener {
    final BindPhoneActivity activity;

    VerifyCodeCallback(BindPhoneActivity bindPhoneActivity) {
        this.activity = bindPhoneActivity;
    }

    @Override
    public void onCodeVerifySuccess(String phone, String code) {
        AppLog.logError("BindPhoneActivity", "oVerificationCodeSuccess,phone=" + phone);
        activity.HideWaitingDialog();
        // RESULT_OK is returned to the caller on success.
        activity.setResult(Activity.RESULT_OK);
        // The saved number is taken from the field with spaces removed, not from the phone
        // argument.
        String phoneNum = activity.phoneEdit.getText().toString().trim().replace(" ", "");
        activity.saveBindPhone(phoneNum);
        activity.finish();
    }

    @Override
    public void onCodeVerifyFail(String phone, String code, int type, String failMsg) {
        AppLog.logError("BindPhoneActivity", "oVerificationCodeFail,phone=" + phone
                + ",type=" + type + ",failMsg=" + failMsg);
        activity.HideWaitingDialog();
        activity.getMyUIHandler().post(new VerifyCodeFailRunnable(this, type));
    }
}
