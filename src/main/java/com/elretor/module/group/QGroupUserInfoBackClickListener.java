/*
 * Leaves member search on back click. It clears the flag, hides the overlay, restores the title
 * bar and member layout, stops the bar's searching state and hides the keyboard. The search text
 * and result list are left unchanged.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.util.ScreenUtils;

class QGroupUserInfoBackClickListener implements View.OnClickListener {
	
	final QGroupUserInfoListActivity activity;
	QGroupUserInfoBackClickListener(QGroupUserInfoListActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View view) {
   		activity.searchMode=false;
   		activity.popView.setVisibility(View.GONE);
   		activity.mTitleBar.setVisibility(View.VISIBLE);
   		activity.searchBar.setSearching(false);
   		activity.infoListLayout.setVisibility(View.VISIBLE);
   		ScreenUtils.hideSoftInput(activity);
   	
	}
	
}
