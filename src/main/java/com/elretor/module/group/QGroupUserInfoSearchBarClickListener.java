/*
 * Enters member search mode when the search bar is tapped.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.view.SearchBarView;

class QGroupUserInfoSearchBarClickListener extends SearchBarView.SearchBarClickCallback {
	
	final QGroupUserInfoListActivity activity;
	QGroupUserInfoSearchBarClickListener(QGroupUserInfoListActivity activity,SearchBarView searchBar)
	{
		searchBar.super();
		this.activity=activity;
	}

	@Override
	public void onSearchBarClick(View view) {
   		activity.searchMode=true;
   		activity.searchBar.setSearching(true);
   		// The overlay is shown and the title bar hidden only while the title bar is visible. A
   		// repeat tap during search leaves both views as they are.
   		if(activity.mTitleBar.getVisibility() == View.VISIBLE){
   			activity.popView.setVisibility(View.VISIBLE);
   			activity.mTitleBar.setVisibility(View.GONE);
   		}
   	}
	
}
