/*
 * Shows the account field's clear icon when the field gains focus and already holds text, and
 * hides it whenever focus leaves, so the icon appears only on the active, non-empty field.
 */
package com.elretor.module.login;

import android.view.View;

class AccountFocusChangeListener implements View.OnFocusChangeListener {

	final LoginActivity activity;


	AccountFocusChangeListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			if (activity.accountEdit.getText().toString().length() > 0) {
				activity.accountDeleteIcon.setVisibility(View.VISIBLE);
			}
		} else {
			activity.accountDeleteIcon.setVisibility(View.GONE);
		}
	}

}
