/*
 * Runnable that applies one badge-count change to the main activity group's bottom bar. The type
 * code it was built with chooses which bottom-bar call runs, and the refresh and reset types
 * ignore the count.
 */
package com.elretor.module;

import com.elretor.corp.BottomBarCounts;

class BadgeCountUpdater implements Runnable {
	final MainActivityGroup activity;
	final Integer type;
	final Integer count;
	BadgeCountUpdater(MainActivityGroup g,Integer type,Integer count){
		this.activity=g;
		this.type=type;
		this.count=count;
	}
	@Override
	public void run() {
		// Without a bottom bar the update is dropped silently, and a type matching no branch also
		// does nothing.
		if (activity.bottomBar != null) {
			if (type == BottomBarCounts.TYPE_TOTAL) {
				 activity.bottomBar.setMsgCount(count);
			} else if (type == BottomBarCounts.TYPE_GROUP) {
				activity.bottomBar.setContactCount(count);
			} else if (type == 11) {
				activity.bottomBar.setMasteryCount(count);
			} else if (type == BottomBarCounts.TYPE_EXTRA) {
				activity.bottomBar.setTaskCount(count);
			} else if (type == BottomBarCounts.TYPE_NOTICE) {
				activity.bottomBar.setWorkBenchCount(count);
			} else if (type == BottomBarCounts.TYPE_REFRESH) {
				activity.bottomBar.notifyAdapter();
			} else if (type == BottomBarCounts.ERR_RESET) {
				activity.bottomBar.resetCounts();
			} else if (type == BottomBarCounts.TYPE_CUR_POS) {
				activity.bottomBar.setCurPos(count);
			}
			 else if (type == BottomBarCounts.TYPE_FLAG) {
				 activity.bottomBar.setSettingCount(count);
			 }
		}		
	}

}
