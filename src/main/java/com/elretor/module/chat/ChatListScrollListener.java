/*
 * Scroll-stop listener that calls the activity's onListScrollStopped only for the idle state.
 * Fling and touch-scroll states are ignored.
 */
package com.elretor.module.chat;

import android.widget.AbsListView;

import com.elretor.view.PullRefreshListView;

/**
 * 聊天信息列表滑动事件
 *
 *
 */
class ChatListScrollListener implements PullRefreshListView.OnScrollStopListener{
	final ChatActivity activity;

	ChatListScrollListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStop(AbsListView absListView, int scrollState) {
		// 列表停止滚动时通知界面
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			activity.onListScrollStopped();
		}
	}
}
