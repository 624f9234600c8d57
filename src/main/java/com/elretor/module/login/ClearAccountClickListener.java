/*
 * Click handler that empties the activity's pwdEdit field and leaves the account field unchanged.
 */
package com.elretor.module.login;

import android.view.View;

class ClearAccountClickListener implements View.OnClickListener {

	final LoginActivity activity;


	ClearAccountClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.pwdEdit.setText("");
	}

}
