/*
 * Click handler created from a LoginHandler. It reaches the activity through the handler's
 * activity field, dismisses alertDialog and re-enables the login button.
 */
package com.elretor.module.login;

import android.view.View;

class DialogHolderDismissClickListener implements View.OnClickListener {

	final LoginActivity.LoginHandler holder;


	DialogHolderDismissClickListener(final LoginActivity.LoginHandler holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		holder.activity.alertDialog.dismiss();
		LoginActivity.setViewEnabled(holder.activity, holder.activity.loginButton, true);
	}

}
