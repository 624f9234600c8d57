/*
 * Click handler on the registration screen that calls RegisterActivity.openProtocol and does
 * nothing else.
 */
package com.elretor.module.login;

import android.view.View;

class RegisterClickListener implements View.OnClickListener {

	final RegisterActivity activity;


	RegisterClickListener(final RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.openProtocol();
	}

}
