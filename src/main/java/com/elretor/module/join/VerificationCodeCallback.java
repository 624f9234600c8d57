/*
 * Receives the result of checking the SMS code. On success it hides the waiting dialog, sets
 * RESULT_OK, sends the space-free number through sendVerifyCode and finishes. On failure it logs,
 * hides the dialog and posts VerificationCodeFailRunnable with the fail type.
 */
package com.elretor.module.join;

import android.app.Activity;

import com.elretor.common.bindphone.CodeVerifyListener;
import com.elretor.util.AppLog;

class VerificationCodeCallback implements CodeVerifyListener {
	final GuideBindPhoneActivity activity;

	VerificationCodeCallback(GuideBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCodeVerifySuccess(String phoneNum, String code) {
		// 验证码验证成功
		AppLog.logError("GuideBindPhoneActivity",
				"oVerificationCodeSuccess,phone=" + phoneNum);
		activity.HideWaitingDialog();
		// RESULT_OK is set before finish() so the caller receives it.
		activity.setResult(Activity.RESULT_OK);
		// The number is read again from the edit field, with its formatting spaces removed, rather
		// than taken from phoneNum.
		String name = activity.phoneEdit.getText().toString().trim()
				.replace(" ", "");
		activity.sendVerifyCode(name);
		activity.finish();
	}

	@Override
	public void onCodeVerifyFail(String phoneNum, String code, int failType,
			String failMsg) {
		AppLog.logError("GuideBindPhoneActivity",
				"oVerificationCodeFail,phone=" + phoneNum
						+ ",type=" + failType + ",failMsg=" + failMsg);
		activity.HideWaitingDialog();
		activity.getMyUIHandler().post(
				new VerificationCodeFailRunnable(this, failType));
	}
}
