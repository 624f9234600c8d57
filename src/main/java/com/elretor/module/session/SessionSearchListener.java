/*
 * Runs a session search for each query from the search bar and shows either the result list or a
 * no-results view. An empty or null query shows the popup overlay again and reloads the normal
 * list.
 */
package com.elretor.module.session;

import android.view.View;

import com.elretor.R;
import com.elretor.view.SearchBarView;

class SessionSearchListener implements SearchBarView.SearchListener {
	
	final SessionActivity activity;
	
	SessionSearchListener(SessionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSearch(View v, String content) {
		if (content != null && content.length() > 0) {
			// The length check happens before trimming, so a query of three blanks passes the
			// check and is searched as an empty string.
			content = content.trim();
			activity.searchSessions(content);
			// The adapter's count is read only after searchSessions has run, and that count
			// decides which view is shown.
			if (activity.searchAdapter.getCount() > 0) {
				activity.sessionList.setVisibility(View.GONE);
				activity.searchResultList.setAdapter(activity.searchAdapter);
				activity.searchResultList.setVisibility(View.VISIBLE);
				activity.popView.setVisibility(View.GONE);
				activity.emptyText.setVisibility(View.GONE);
				activity.emptyImage.setVisibility(View.GONE);
			} else {
				// With no hits, the adapter is cleared and the tv_nothing text and search_lack
				// image are shown. Both lists and the create-session button are hidden.
				activity.searchAdapter.clear();
				activity.emptyText.setText(R.string.tv_nothing);
				activity.emptyText.setVisibility(View.VISIBLE);
				activity.emptyImage.setBackgroundResource(R.drawable.search_lack);
				activity.createSessionButton.setVisibility(View.GONE);
				activity.emptyImage.setVisibility(View.VISIBLE);
				activity.searchResultList.setVisibility(View.GONE);
				activity.popView.setVisibility(View.GONE);
				activity.sessionList.setVisibility(View.GONE);
			}
		} else {
			activity.popView.setVisibility(View.VISIBLE);
			activity.refreshList();
		}
	}

}
