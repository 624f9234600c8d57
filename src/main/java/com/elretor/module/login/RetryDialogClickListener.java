/*
 * On click, dismisses alertDialog and re-enables loginButton through LoginActivity.setViewEnabled,
 * so the user can retry the login.
 */
package com.elretor.module.login;

import android.view.View;

class RetryDialogClickListener implements View.OnClickListener {

	final LoginActivity activity;


	RetryDialogClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.alertDialog.dismiss();
		LoginActivity.setViewEnabled(activity, activity.loginButton, true);
	}

}
