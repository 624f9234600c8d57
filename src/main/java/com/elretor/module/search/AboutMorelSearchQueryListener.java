/*
 * Starts a background search for a non-empty query after clearing the activity's results and
 * setting its keyword, and replaces any search thread already running. An empty or null query
 * marks the activity active and hides both the result list and the empty view.
 */
package com.elretor.module.search;

import android.view.View;

import com.elretor.task.IdGenerator;
import com.elretor.view.SearchBarView;

class AboutMorelSearchQueryListener implements SearchBarView.SearchListener {
	 final AboutMorelSearchActivity activity;

	AboutMorelSearchQueryListener(AboutMorelSearchActivity aboutMeassageSearchActivity) {
		this.activity = aboutMeassageSearchActivity;
	}

	@Override
	public void onSearch(View v, String key) {
		if (key != null && key.length() > 0) {
			// Removing before adding keeps the footer from being attached twice across repeated
			// searches.
			activity.resultListView.removeFooterView(activity.footerView);
			activity.resultListView.addFooterView(activity.footerView, null,true);
			activity.results.clear();
			activity.filterString = key;
			activity.resultAdapter.setKeyword(key);
			activity.active = false;
			// Each search takes a fresh id from the counter and passes it, with the key, to the
			// new thread.
			activity.requestId = IdGenerator.nextCounter();
			if (activity.searchThread == null) {
				activity.searchThread = activity.new SearchThread(key, activity.requestId);
			} else {
				// The old thread is flagged cancelled and interrupted but not joined, so it may
				// still run briefly after being replaced.
				activity.searchThread.setCancelled(true);
				activity.searchThread.interrupt();
				activity.searchThread = null;
				activity.searchThread = activity.new SearchThread(key, activity.requestId);
			}
			activity.searchThread.start();
		} else {
			activity.active = true;
			activity.emptyView.setVisibility(View.GONE);
			activity.resultListView.setVisibility(View.GONE);
		}
	}

}
