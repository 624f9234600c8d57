/*
 * Re-enables the login button whenever the attached dialog is dismissed, whether by a button, the
 * back key or code.
 */
package com.elretor.module.login;

import android.content.DialogInterface;

class LoginDialogDismissListener implements DialogInterface.OnDismissListener {

	final LoginActivity activity;


	LoginDialogDismissListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		LoginActivity.setViewEnabled(activity, activity.loginButton, true);
	}

}
