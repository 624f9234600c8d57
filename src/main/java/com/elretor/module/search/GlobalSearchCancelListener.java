/*
 * Finishes the global search activity when the search bar's cancel action is clicked.
 */
package com.elretor.module.search;

import android.view.View;

import com.elretor.view.SearchBarView;

class GlobalSearchCancelListener extends SearchBarView.SearchBarListener {
	final GlobalSearchActivity activity;

	GlobalSearchCancelListener(GlobalSearchActivity globalSearchActivity, SearchBarView searchView) {
		// The qualified super call binds this inner-class listener to the given search bar.
		searchView.super();
		this.activity = globalSearchActivity;
	}

	@Override
	public void onCancleSearchClick(View v) {
		activity.finish();
	}

}
