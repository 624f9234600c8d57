/*
 * Takes the session list out of search mode. It clears the flag and the query, brings back the
 * title bar, the list and pull-to-refresh, reloads the list and hides the soft keyboard.
 */
package com.elretor.module.session;

import android.view.View;

import com.elretor.util.ScreenUtils;
import com.elretor.view.SearchBarView;

class SessionSearchCancelListener extends SearchBarView.SearchBarListener {

	final SessionActivity activity;

	SessionSearchCancelListener(SessionActivity activity, SearchBarView searchBar) {
		// Qualified super call that ties this inner-class listener to the given search bar
		// instance.
		searchBar.super();
		this.activity = activity;
	}

	@Override
	public void onCancleSearchClick(View v) {
		activity.inSearchMode = false;
		activity.searchBar.clearText();
		activity.popView.setVisibility(View.GONE);
		activity.titleBar.setVisibility(View.VISIBLE);
		activity.sessionList.setVisibility(View.VISIBLE);
		activity.refreshView.setRefreshEnabled(true);
		activity.refreshList();
		ScreenUtils.hideSoftInput(activity);
	}

}
