/*
 * Listens for the result of the SMS code request. Success is only logged. Failure posts
 * PhoneVerifyFailRunnable2 with the number and fail type to the UI handler; failMsg is not passed
 * on.
 */
package com.elretor.module.join;

import com.elretor.common.bindphone.VerifyPhoneListener;
import com.elretor.util.AppLog;

class PhoneVerifyCallback2 implements VerifyPhoneListener {
	final GuideBindPhoneActivity activity;

	PhoneVerifyCallback2(GuideBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVerifyPhoneSuccess(String phoneNum) {
		AppLog.logError("GuideBindPhoneActivity",
				"onVerifyPhoneSuccess,num=" + phoneNum);
	}

	@Override
	public void onVerifyPhoneFail(final String phoneNum, final int failType,
			String failMsg) {
		// 显示失败原因
		activity.getMyUIHandler().post(
				new PhoneVerifyFailRunnable2(this, phoneNum, failType));
	}
}
