/*
 * Shows an error toast on the UI thread. Its body is the text that BindPhoneVerifyCallback2 stored
 * in the activity's mobile field before posting this runnable.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class BindErrorRunnable implements Runnable {
	final BindPhoneVerifyCallback2 callback;

	BindErrorRunnable(BindPhoneVerifyCallback2 callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		ToastUtil.showCustomToastTitleRes(
				callback.activity.baseContext, R.string.err,
				callback.activity.mobile, 0,
				false);
	}
}
