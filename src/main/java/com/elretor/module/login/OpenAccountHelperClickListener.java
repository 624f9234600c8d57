/*
 * Click handler that starts AccountHelperActivity from the login screen's context, without
 * finishing the login activity.
 */
package com.elretor.module.login;

import android.content.Intent;
import android.view.View;

class OpenAccountHelperClickListener implements View.OnClickListener {

	final LoginActivity activity;


	OpenAccountHelperClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		Intent i = new Intent(activity.mContext, AccountHelperActivity.class);
		activity.startActivity(i);
	}

}
