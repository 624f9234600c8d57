/*
 * Click listener that closes the session list screen by finishing its SessionActivity.
 */
package com.elretor.module.session;

import android.view.View;

class SessionBackClick implements View.OnClickListener {
	
	final SessionActivity activity;
	
	SessionBackClick(SessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
