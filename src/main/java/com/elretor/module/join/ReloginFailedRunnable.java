/*
 * Shows an error toast with an empty title and a fixed message, using the activity from
 * activityRef as its context.
 */
package com.elretor.module.join;

import android.content.Context;

import com.elretor.util.ToastUtil;

class ReloginFailedRunnable implements Runnable {

	ReloginFailedRunnable(final ApplyInviteActivity applyinviteactivity) {
		super();
		activity = applyinviteactivity;
	}

	final ApplyInviteActivity activity;

	public void run() {
		ToastUtil.showCustomToastView(
				(Context) activity.activityRef.get(),
				"", "重新登录失败", 0, false);
	}
}
