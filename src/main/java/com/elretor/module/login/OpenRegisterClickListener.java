/*
 * Click handler that starts RegisterActivity from the login screen's context. The login activity
 * is not finished.
 */
package com.elretor.module.login;

import android.content.Intent;
import android.view.View;

class OpenRegisterClickListener implements View.OnClickListener {

	final LoginActivity activity;


	OpenRegisterClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		final Intent i = new Intent(activity.mContext, RegisterActivity.class);
		activity.startActivity(i);
	}

}
