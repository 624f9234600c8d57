/*
 * Scroll listener for the member list of SelectQGroupAtUserActivity. Each time scrolling stops, it
 * asks the activity to fetch user info for the rows currently on screen.
 */
package com.elretor.module.group;

import android.widget.AbsListView;

import com.elretor.util.AppLog;

class SelectQGroupScrollListener implements AbsListView.OnScrollListener{

	final SelectQGroupAtUserActivity activity;
	
	SelectQGroupScrollListener(SelectQGroupAtUserActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {

		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

			// These top and bottom checks only write log lines, and the request below runs
			// wherever the list stopped.
			if (activity.userListView.getLastVisiblePosition() == activity.userListView.getCount() - 1) {
				AppLog.logDebug("SelectAtUserActivity", "当前在底部");
			}
			if (activity.userListView.getFirstVisiblePosition() == 0) {
				AppLog.logDebug("SelectAtUserActivity", "当前在顶部");
			}
			// For example, if rows 10 to 24 are visible when scrolling settles,
			// requestUserInfoRange(10, 24) is called.
			activity.requestUserInfoRange(activity.userListView.getFirstVisiblePosition(), activity.userListView.getLastVisiblePosition()); // 执行分页获取数据
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

}
