/*
 * Loads member details for the rows on screen each time the member list stops scrolling. It passes
 * the first and last visible positions to loadUsersInRange.
 */
package com.elretor.module.group;

import android.widget.AbsListView;

import com.elretor.util.AppLog;

class QGroupUserInfoScrollListener implements AbsListView.OnScrollListener {
	final QGroupUserInfoListActivity activity;

    QGroupUserInfoScrollListener(QGroupUserInfoListActivity activity)
	 {
		 this.activity=activity;
	 }
    
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    	switch (scrollState) {
		// Fling and touch-scroll do nothing, so loading waits for the idle state.
		case SCROLL_STATE_FLING:
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			break;
		case SCROLL_STATE_IDLE:
			// The top and bottom checks only log. A list that fits on one screen logs both, and
			// loading runs in every case.
			if (activity.memberList.getLastVisiblePosition() == activity.memberList.getCount() - 1) {

				AppLog.logDebug("QGroupUserInfoListActivity", "当前在底部");
			}
			if (activity.memberList.getFirstVisiblePosition() == 0) {

				AppLog.logDebug("QGroupUserInfoListActivity", "当前在顶部");
			}
			activity.loadUsersInRange(activity.memberList.getFirstVisiblePosition(),
					activity.memberList.getLastVisiblePosition());
			
			break;
		}
    }
}
