/*
 * Touch listener that, on every touch event including moves, scrolls to unread messages, refreshes
 * the bottom fragment and hides the work-ring popup if it is showing.
 */
package com.elretor.module.chat;

import android.view.MotionEvent;
import android.view.View;

/**
 * 聊天界面触摸事件
 *
 *
 */
class ChatTouchListener implements View.OnTouchListener{
	final ChatActivity activity;

	ChatTouchListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		activity.scrollToUnread();
		activity.refreshBottomFragment();
		if (activity.workRingPopup != null && activity.workRingPopup.isShowing() && activity.workRingShowing) {
			activity.hideWorkRingCountPop();
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it
		// normally.
		return false;
	}
}
