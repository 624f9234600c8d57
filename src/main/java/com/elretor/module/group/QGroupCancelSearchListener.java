/*
 * Leaves group-list search when the bar's cancel action fires. It clears the flag and search text,
 * hides the overlay, restores the title bar and group list, re-enables pull-to-refresh, reloads
 * the list and hides the keyboard.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.util.ScreenUtils;
import com.elretor.view.SearchBarView;

class QGroupCancelSearchListener extends SearchBarView.SearchBarListener {
    final QGroupActivity activity;
    QGroupCancelSearchListener(QGroupActivity activity,SearchBarView searchBar)
	 {
		 // SearchBarListener is an inner class of SearchBarView, so the given bar must become its
		 // enclosing instance through this qualified super call.
		 searchBar.super();
		 this.activity=activity;
	 }
    
        @Override
        public void onCancleSearchClick(View view) {
        	activity.searchMode=false;
        	activity.searchBar.clearSearchText();
        	activity.popView.setVisibility(View.GONE);
        	
        	activity.mTitleBar.setVisibility(View.VISIBLE);
            activity.groupList.setVisibility(View.VISIBLE);
        	activity.refreshRoot.setRefreshEnabled(true);
        	activity.refreshList();
        	ScreenUtils.hideSoftInput(activity);
        }
    }
