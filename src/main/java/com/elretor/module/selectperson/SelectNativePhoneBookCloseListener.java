/*
 * Close button handler that finishes SelectNativePhoneBookActivity without setting a result.
 */
package com.elretor.module.selectperson;

import android.view.View;

class SelectNativePhoneBookCloseListener implements View.OnClickListener {
	final SelectNativePhoneBookActivity activity;

	SelectNativePhoneBookCloseListener(SelectNativePhoneBookActivity selectnativephonebookactivity) {
		activity = selectnativephonebookactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
