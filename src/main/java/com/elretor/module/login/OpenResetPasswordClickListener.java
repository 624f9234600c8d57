/*
 * Click handler that opens ResetPasswordActivity from the login screen's context, while the login
 * activity stays in place.
 */
package com.elretor.module.login;

import android.content.Intent;
import android.view.View;

class OpenResetPasswordClickListener implements View.OnClickListener {

	final LoginActivity activity;


	OpenResetPasswordClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final Intent i = new Intent(activity.mContext, ResetPasswordActivity.class);
		activity.startActivity(i);
	}

}
