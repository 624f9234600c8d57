/*
 * Cancel handler for the search bar: clears the query, shows the title bar, hides the pop-up and
 * the searched-address list, leaves search mode and hides the keyboard.
 */
package com.elretor.module.location;

import android.view.View;

import com.elretor.util.ScreenUtils;
import com.elretor.view.SearchBarView;

class SearchCancelListener extends SearchBarView.SearchBarListener {
	final PickLocationWithPoiSearchActivity activity;

	SearchCancelListener(PickLocationWithPoiSearchActivity activity, SearchBarView searchBarView) {
		// Qualified super call: SearchBarListener is an inner class of SearchBarView, so it needs
		// an enclosing instance.
		searchBarView.super();
		this.activity = activity;
	}

	@Override
	public void onCancleSearchClick(View view) {
		activity.sv.clearSearch();
		activity.titleBar.setVisibility(View.VISIBLE);
		activity.pop_view.setVisibility(View.GONE);
		activity.sv.setSearchMode(false);
		activity.searched_addrs.setVisibility(View.GONE);
		ScreenUtils.hideKeyboard(activity); // 关闭键盘
	}

}
