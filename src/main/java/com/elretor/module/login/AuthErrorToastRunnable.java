/*
 * Runnable that closes the waiting dialog and then shows a custom error toast, titled with the err
 * string resource, that carries a fixed authorization-error message.
 */
package com.elretor.module.login;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class AuthErrorToastRunnable implements Runnable {

	final LoginActivity activity;


	AuthErrorToastRunnable(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.HideWaitingDialog();
		ToastUtil.showCustomToastView(activity.mContext, activity.mContext.getResources().getString(R.string.err), "授权错误！",
				0, false);
	}

}
