/*
 * Puts the group list into search mode when the bar is tapped. It reports a search event, marks
 * the activity and bar as searching, hides the title bar and turns off pull-to-refresh.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.SearchBarView;

class QGroupSearchBarClickListener extends SearchBarView.SearchBarClickCallback {
	
	final QGroupActivity activity;
    QGroupSearchBarClickListener(QGroupActivity activity,SearchBarView searchBar)
	 {
		 searchBar.super();
		 this.activity=activity;
	 }
	
    @Override
    public void onSearchBarClick(View view) {
    	IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEvent(CommonConfig.TrackEvent.search_qgrplist));
    	activity.searchMode=true;
        activity.searchBar.setSearching(true);
        activity.mTitleBar.setVisibility(View.GONE);
        // The overlay shows only while the query is empty. If text is already there, it is hidden.
        if (activity.searchBar.isSearchTextEmpty()) {
            activity.popView.setVisibility(View.VISIBLE);
        } else {
            activity.popView.setVisibility(View.GONE);
        }
        activity.refreshRoot.setRefreshEnabled(false);
        
    }
}
