/*
 * Cancel-search callback for SelectQGroupAtUserActivity. It clears the search text and leaves
 * search mode. It restores the title bar, hides the pop, empty and result views, and hides the
 * keyboard.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.util.ScreenUtils;
import com.elretor.view.SearchBarView;

class SelectQGroupSearchCancelListener extends SearchBarView.SearchBarListener{

	final SelectQGroupAtUserActivity activity;
	
	SelectQGroupSearchCancelListener(SelectQGroupAtUserActivity activity,SearchBarView searchBar){
		// SearchBarListener is an inner class of SearchBarView, so the search bar serves as its
		// enclosing instance.
		searchBar. super();
		this.activity = activity;
	}
	
	@Override
	public void onCancleSearchClick(View v) {
		activity.searchMode = false;
		activity.searchBar.clearSearch();

		activity.popView.setVisibility(View.GONE);
		activity.mTitleBar.setVisibility(View.VISIBLE);
		activity.searchResultListView.setVisibility(View.GONE);
		activity.searchBar.setSearching(false);
		activity.emptyView.setVisibility(View.GONE);
		// The member list stays hidden only when members is non-null and empty. A null list still
		// shows it.
		if (activity.members != null && activity.members.size() == 0) {
			activity.userListView.setVisibility(View.GONE);
		} else {
			activity.userListView.setVisibility(View.VISIBLE);
		}
		// 收起键盘
		ScreenUtils.hideKeyboard(activity);
	}

}
