/*
 * Shows the toast for a rejected code on the UI handler: types 4 and 10 show
 * verification_code_err, and any other type shows the generic request_fail message.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class VerificationCodeFailRunnable implements Runnable {
	final VerificationCodeCallback callback; 
	final int failType;
	
	VerificationCodeFailRunnable(VerificationCodeCallback callback, int failType) {
		this.callback = callback;
		this.failType = failType;
	}
	
	
	@Override
	public void run() {
			if (failType == 4 || failType == 10) {
				ToastUtil.showCustomToastResources(
						callback.activity.baseContext, R.string.err,
						R.string.verification_code_err,
						0, false);
			} else {
				ToastUtil.showCustomToastResources(
						callback.activity.baseContext, R.string.err,
						R.string.request_fail, 0, false);
			}
	}
}
