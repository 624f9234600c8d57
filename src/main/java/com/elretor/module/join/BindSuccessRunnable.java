/*
 * Runs on the UI thread after a successful bind. It shows the operate_suc / bind_phone toast
 * through baseContext, then finishes the activity.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class BindSuccessRunnable implements Runnable {
	final BindPhoneVerifyCallback2 callback;

	BindSuccessRunnable(BindPhoneVerifyCallback2 callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		ToastUtil.showCustomToastResources(
				callback.activity.baseContext, R.string.operate_suc,
				R.string.bind_phone, 0, true);
		callback.activity.finish();
	}
}
