/*
 * Runs a contact search on the calling thread for each query and switches the global search
 * activity among three states: results shown, empty view shown, or the pop view for an empty
 * query. After each call, exactly one of the three views is visible.
 */
package com.elretor.module.search;

import android.view.View;

import com.elretor.corp.ContactSearch;
import com.elretor.view.SearchBarView;

import java.util.List;

class GlobalSearchQueryListener implements SearchBarView.SearchListener {
	final GlobalSearchActivity activity;

	GlobalSearchQueryListener(GlobalSearchActivity globalSearchActivity) {
		this.activity = globalSearchActivity;
	}

	@Override
	public void onSearch(View v, String key) {
		if (key != null && key.length() > 0) {
			List list = ContactSearch.searchContacts(key);
			// A null or empty result list counts as no match.
			if (list == null || list.size() == 0) {
				activity.popView.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
				activity.resultList.setVisibility(View.GONE);
			} else {
				// The adapter receives the new list before being notified, so the list redraws
				// with the current results.
				activity.globalAdapter.setResults(list);
				activity.globalAdapter.notifyDataSetChanged();
				activity.resultList.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.GONE);
				activity.popView.setVisibility(View.GONE);
			}
		} else {
			activity.popView.setVisibility(View.VISIBLE);
			activity.emptyView.setVisibility(View.GONE);
			activity.resultList.setVisibility(View.GONE);
		}
	}

}
