/*
 * Closes the owning search activity when the search bar reports a click on its cancel action.
 */
package com.elretor.module.search;

import android.view.View;

import com.elretor.view.SearchBarView;

class AboutMorelSearchCancelListener extends
		SearchBarView.SearchBarListener {
	final AboutMorelSearchActivity activity;

	AboutMorelSearchCancelListener(
			AboutMorelSearchActivity aboutMeassageSearchActivity,
			SearchBarView searchView) {
		// The superclass is an inner class of SearchBarView, so this qualified call binds it to
		// the given bar.
		searchView.super();
		this.activity = aboutMeassageSearchActivity;
	}

	@Override
	public void onCancleSearchClick(View v) {
		activity.finish();
	}

}
