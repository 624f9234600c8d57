/*
 * Receives the outcome of a phone bind request. Success posts BindSuccessRunnable. Failure first
 * builds a message into the activity's mobile field for later runnables to read, then either
 * dismisses the dialog (code 15) or posts BindErrorRunnable.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.common.bindphone.BindPhoneManager;

class BindPhoneVerifyCallback2 implements BindPhoneManager.BindVerifyListener {
	final GuideBindPhoneActivity activity;

	BindPhoneVerifyCallback2(GuideBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVerifySuccess() {
		activity.HideWaitingDialog();
		activity.runOnUiThread(new BindSuccessRunnable(this));
	}

	@Override
	public void onVeryfyFailed(int errorCode, String errorTips,
			String errorPhoneNum, String tips_android, String tips_ios) {
		activity.HideWaitingDialog();
		if (15 == errorCode) { // 账号已经绑定
			String phone = errorTips;
			// bind_de is appended only to non-empty text, so an empty errorTips leaves the first
			// format argument empty.
			if (phone.length() > 0) {
				phone += activity.getString(R.string.bind_de);
			}
			activity.mobile = String.format(activity.getResources().getString(
					R.string.bind_error_force_rebind_tip), phone,
					errorPhoneNum);
			activity.dismissDialog();
			return;
		}
		// Other codes fill the code into bind_error_server; for example, code 7 gives that message
		// with 7. Code 4 replaces it with the incorrect-code text.
		String error = String.format(
				activity.getString(R.string.bind_error_server), errorCode);
		if (4 == errorCode) { // 验证码错误
			error = activity.getString(R.string.bind_error_verifycode_incorrect);
		}
		activity.mobile = error;
		activity.runOnUiThread(new BindErrorRunnable(this));
	}
}
