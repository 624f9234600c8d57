/*
 * Click handler that empties the activity's accountEdit field and leaves the password field
 * unchanged.
 */
package com.elretor.module.login;

import android.view.View;

class ClearPasswordClickListener implements View.OnClickListener {

	final LoginActivity activity;


	ClearPasswordClickListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		activity.accountEdit.setText("");
	}

}
