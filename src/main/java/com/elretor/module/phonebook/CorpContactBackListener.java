/*
 * Back button for CorpContactActivity: a tap finishes the activity, returning to the screen
 * beneath it.
 */
package com.elretor.module.phonebook;

import android.view.View;

class CorpContactBackListener implements android.view.View.OnClickListener {
	final CorpContactActivity activity;

	CorpContactBackListener(CorpContactActivity corpcontactactivity) {
		activity = corpcontactactivity;
	}

	public void onClick(View view) {
		activity.finish();
	}
}
