/*
 * Runnable that first dismisses the activity's progress dialog if it exists and is showing, then
 * starts BindPhoneActivity, so the dialog is not left open behind the new screen.
 */
package com.elretor.module.login;

import android.content.Intent;

import com.elretor.module.join.BindPhoneActivity;

class OpenBindPhoneRunnable implements Runnable {

	final LoginActivity activity;


	OpenBindPhoneRunnable(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.dialog != null && activity.dialog.isShowing()) {
			activity.dialog.dismiss();
		}
		Intent i = new Intent(activity.mContext, BindPhoneActivity.class);
		activity.startActivity(i);
	}

}
