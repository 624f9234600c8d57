/*
 * Handles bottom-tab clicks: a click on the current tab is reported as a reselection, while any
 * other tab becomes current, its fragment is shown, and the selection callback is posted.
 */
package com.elretor.module;

import android.view.View;
import android.widget.AdapterView;

import com.elretor.util.AppLog;

class TabClickListener implements AdapterView.OnItemClickListener {
	final MainActivityGroup activity;
	TabClickListener(MainActivityGroup g){
		activity=g;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		AppLog.logError(MainActivityGroup.TAG,
				"MainActivityGroup.onItemClick(pos:" + pos + ")");
		// Clicking the tab that is already selected
		if(pos==MainActivityGroup.currentTabIndex) {
			activity.onTabReselected(pos);
			return;
		}
		else {
			MainActivityGroup.currentTabIndex=pos;
			activity.switchFragment(activity.fragments.get(pos));
		}
		// Only reached for a new tab; posting runs onTabSelected after this click handler returns.
		activity.handler.post(new TabSelectRunnable(this,pos));
	}
	
}
