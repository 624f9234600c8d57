/*
 * Watches SelectOrgContactActivity's list. Each time scrolling comes to rest, it logs whether the
 * top or bottom row is visible and asks the activity to preload heads for the visible range.
 */
package com.elretor.module.selectperson;

import android.widget.AbsListView;

import com.elretor.util.AppLog;

class SelectOrgContactScrollListener implements AbsListView.OnScrollListener {
	final SelectOrgContactActivity activity;

	SelectOrgContactScrollListener(SelectOrgContactActivity selectorgcontactactivity) {
		activity = selectorgcontactactivity;
	}

	@Override
	public void onScrollStateChanged(AbsListView absListView, int mScrollState) {
		switch (mScrollState) {
			// 0 is AbsListView.SCROLL_STATE_IDLE; every other scroll state is ignored.
			case 0:
				if (activity.listView.getLastVisiblePosition() == activity.listView.getCount() - 1) {
					AppLog.logDebug("selectContact", "\u5F53\u524D\u5728\u5E95\u90E8");
				}
				if (activity.listView.getFirstVisiblePosition() == 0) {
					AppLog.logDebug("selectContact", "\u5F53\u524D\u5728\u9876\u90E8");
				}
				// These are raw ListView positions, so they count any header rows.
				activity.preloadHeads(activity.listView.getFirstVisiblePosition(), activity.listView.getLastVisiblePosition());
				break;
		}
	}

	@Override
	public void onScroll(AbsListView absListView, int mFirstVisibleItem, int m2VisibleItemCount, int mTotalItemCount) {
	}
}
