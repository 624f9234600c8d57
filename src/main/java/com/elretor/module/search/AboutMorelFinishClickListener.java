/*
 * Closes the owning search activity whenever the view this listener is attached to is clicked.
 */
package com.elretor.module.search;

import android.view.View;

class AboutMorelFinishClickListener implements
		View.OnClickListener {
	final AboutMorelSearchActivity activity;

	AboutMorelFinishClickListener(AboutMorelSearchActivity aboutMeassageSearchActivity) {
		this.activity = aboutMeassageSearchActivity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
