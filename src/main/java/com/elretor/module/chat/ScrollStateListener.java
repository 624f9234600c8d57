/*
 * Tracks list scrolling for the fragment. While the list flings or is dragged, it sets loading and
 * turns off scroll logging; when the list goes idle, it clears loading and loads images for the
 * visible rows.
 */
package com.elretor.module.chat;

import android.widget.AbsListView;

import com.elretor.view.PullRefreshListView;

class ScrollStateListener implements PullRefreshListView.OnScrollStopListener {
	final MsgListFragment fragment;

	ScrollStateListener(MsgListFragment instance) {
		fragment = instance;
	}

	@Override
	public void onScrollStop(AbsListView absListView, int state) {
		switch (state) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				fragment.loading = true;
				fragment.scrollLogEnabled = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				fragment.loading = false;
				fragment.loadVisibleImages();
				break;
		}
		// Every state, handled above or not, is then forwarded to the fragment's own
		// scrollListener.
		fragment.scrollListener.onScrollStop(absListView, state);
	}
}
