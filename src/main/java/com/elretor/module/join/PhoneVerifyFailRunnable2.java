/*
 * Runs on the UI handler after a code request fails. It logs the number and type, shows one error
 * toast chosen by failType, and resets the verify button on every path.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;

class PhoneVerifyFailRunnable2 implements Runnable {
	final PhoneVerifyCallback2 callback;
	final String phoneNumber;
	final int failType;

	PhoneVerifyFailRunnable2(PhoneVerifyCallback2 callback,
			String phoneNumber, int failType) {
		this.callback = callback;
		this.phoneNumber = phoneNumber;
		this.failType = failType;
		
	}

	@Override
	public void run() {
		AppLog.logError("GuideBindPhoneActivity",
				"onVerifyPhoneFail,num=" + phoneNumber + ",type=" + failType);
		// Type 17 shows phone_number_already_bind, 16 shows code_been_send and 2 shows
		// mobile_error, each with 1 as the fourth toast argument. Any other type shows
		// request_fail with 0.
		if (failType == 17) {
			ToastUtil.showCustomToastResources(
					callback.activity.baseContext, R.string.err,
					R.string.phone_number_already_bind,
					1, false);
		} else if (failType == 16) {
			ToastUtil.showCustomToastResources(
					callback.activity.baseContext, R.string.err,
					R.string.code_been_send, 1,
					false);
		} else if (failType == 2) {
			ToastUtil.showCustomToastResources(
					callback.activity.baseContext, R.string.err,
					R.string.mobile_error, 1,
					false);
		} else {
			ToastUtil.showCustomToastResources(
					callback.activity.baseContext, R.string.err,
					R.string.request_fail, 0,
					false);
		}
		callback.activity.resetVerifyButton();
	}
}
