/*
 * Exits group-list search on click. It drops the flag, hides the overlay, stops the bar's
 * searching state, restores the title bar, reloads the list, re-enables refresh and hides the
 * keyboard. The search text is kept.
 */
package com.elretor.module.group;

import android.view.View;

import com.elretor.util.ScreenUtils;

class QGroupExitSearchClickListener  implements View.OnClickListener {
    final QGroupActivity activity;
    QGroupExitSearchClickListener(QGroupActivity activity)
	 {
		 this.activity=activity;
	 }
    @Override
    public void onClick(View view) {
    	activity.searchMode=false;
    	activity.popView.setVisibility(View.GONE);
    	activity.searchBar.setSearching(false);
        activity.mTitleBar.setVisibility(View.VISIBLE);
        
        activity.refreshList();
        activity.refreshRoot.setRefreshEnabled(true);
    	ScreenUtils.hideSoftInput(activity);
    } 
}
