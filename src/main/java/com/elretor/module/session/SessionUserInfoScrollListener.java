/*
 * When scrolling stops, asks the member list activity to request missing user info for the rows
 * now on screen. Fling and touch-scroll states do nothing, and reaching the top or bottom is only
 * logged.
 */
package com.elretor.module.session;

import android.widget.AbsListView;

import com.elretor.util.AppLog;

class SessionUserInfoScrollListener implements AbsListView.OnScrollListener {
	
	final SessionUserInfoListActivity activity;
	
	SessionUserInfoScrollListener(SessionUserInfoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView v, int state) {
		switch (state) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Bottom means the last visible position is the final row, for example position 19 in
			// a list of 20.
			if (activity.userList.getLastVisiblePosition() == activity.userList.getCount() - 1) {
				AppLog.logDebug(SessionUserInfoListActivity.tag, "当前在底部");
			}
			if (activity.userList.getFirstVisiblePosition() == 0) {
				AppLog.logDebug(SessionUserInfoListActivity.tag, "当前在顶部");
			}
			// Runs on every idle state, even at the top or bottom. For ten rows on screen it
			// passes the first and last visible positions, for example 5 and 14.
			activity.requestMissingUserInfo(activity.userList.getFirstVisiblePosition(), activity.userList.getLastVisiblePosition());
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

}
