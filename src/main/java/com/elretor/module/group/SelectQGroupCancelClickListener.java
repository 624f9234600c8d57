/*
 * Cancel button handler for SelectQGroupAtUserActivity that leaves search mode. It hides the pop
 * view, restores the title bar and member list, tells the search bar it is no longer searching and
 * hides the keyboard.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.util.ScreenUtils;

class SelectQGroupCancelClickListener implements View.OnClickListener{

	final SelectQGroupAtUserActivity activity;
	
	SelectQGroupCancelClickListener(SelectQGroupAtUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.searchMode = false;
		activity.popView.setVisibility(View.GONE);
		activity.mTitleBar.setVisibility(View.VISIBLE);
		activity.searchBar.setSearching(false);
		activity.userListView.setVisibility(View.VISIBLE);
		// 收起键盘
		ScreenUtils.hideKeyboard(activity);
	}

}
