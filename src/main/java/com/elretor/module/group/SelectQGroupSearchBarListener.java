/*
 * Search bar click callback that puts SelectQGroupAtUserActivity into search mode. If the title
 * bar was visible, it is hidden, and the pop view shows only when the bar already holds text.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.view.SearchBarView;

class SelectQGroupSearchBarListener extends SearchBarView.SearchBarClickCallback{

	final SelectQGroupAtUserActivity activity;
	
	SelectQGroupSearchBarListener(SelectQGroupAtUserActivity activity,SearchBarView searchBar){
		// SearchBarClickCallback is an inner class of SearchBarView, so the search bar is supplied
		// as its enclosing instance.
		searchBar. super();
		this.activity = activity;
	}
	
	@Override
	public void onSearchBarClick(View v) {
		activity.searchMode = true;
		activity.searchBar.setSearching(true);
		if (activity.mTitleBar.getVisibility() == View.VISIBLE) {
			activity.mTitleBar.setVisibility(View.GONE);
			if (activity.searchBar.hasSearchContent()) {
				activity.popView.setVisibility(View.VISIBLE);
			} else {
				activity.popView.setVisibility(View.GONE);
			}
		}
	}

}
