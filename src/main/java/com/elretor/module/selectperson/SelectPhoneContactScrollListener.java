/*
 * Logs debug messages when SelectPhoneContactActivity's list stops scrolling with its last or
 * first row visible; it preloads nothing.
 */
package com.elretor.module.selectperson;

import android.widget.AbsListView;

import com.elretor.util.AppLog;

class SelectPhoneContactScrollListener implements AbsListView.OnScrollListener {
	final SelectPhoneContactActivity activity;

	SelectPhoneContactScrollListener(SelectPhoneContactActivity selectphonecontactactivity) {
		activity = selectphonecontactactivity;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int mScrollState) {
		switch (mScrollState) {
			// 0 is SCROLL_STATE_IDLE. Both checks can log when every row fits on screen.
			case 0:
				if (activity.listView.getLastVisiblePosition() == activity.listView.getCount() - 1) {
					AppLog.logDebug("SelectPhoneContactActivity", "\u5F53\u524D\u5728\u5E95\u90E8");
				}
				if (activity.listView.getFirstVisiblePosition() == 0) {
					AppLog.logDebug("SelectPhoneContactActivity", "\u5F53\u524D\u5728\u9876\u90E8");
				}
				break;
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int mFirstVisibleItem, int m2VisibleItemCount, int mTotalItemCount) {
	}
}
