/*
 * Cancels member search. It resets the flag, overlay, title bar and bar state as the back handler
 * does, but also clears the search text and hides the result list before showing the member layout
 * again.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.util.ScreenUtils;
import com.elretor.view.SearchBarView;

class QGroupUserInfoCancelSearchListener extends SearchBarView.SearchBarListener {
	
	final QGroupUserInfoListActivity activity;
	QGroupUserInfoCancelSearchListener(QGroupUserInfoListActivity activity,SearchBarView searchBar)
	{
		// The bar given here becomes the enclosing instance required by the inner
		// SearchBarListener class.
		searchBar.super();
		this.activity=activity;
	}
	@Override
	public void onCancleSearchClick(View view) {
   		activity.searchMode=false;
   		activity.searchBar.clearSearchText();
   		activity.popView.setVisibility(View.GONE);
   		activity.mTitleBar.setVisibility(View.VISIBLE);
   		activity.searchBar.setSearching(false);
   		activity.searchResultList.setVisibility(View.GONE);
   		activity.infoListLayout.setVisibility(View.VISIBLE);
   		ScreenUtils.hideSoftInput(activity);
     }
	
	
}
