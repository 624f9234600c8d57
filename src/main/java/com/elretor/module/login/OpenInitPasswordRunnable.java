/*
 * Runnable that dismisses the activity's dialog when it exists and is showing, then opens
 * InitUserPwdActivity from the login screen's context.
 */
package com.elretor.module.login;

import android.content.Intent;

class OpenInitPasswordRunnable implements Runnable {

	final LoginActivity activity;


	OpenInitPasswordRunnable(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.dialog != null && activity.dialog.isShowing()) {
			activity.dialog.dismiss();
		}
		Intent i = new Intent(activity.mContext, InitUserPwdActivity.class);
		activity.startActivity(i);
	}

}
