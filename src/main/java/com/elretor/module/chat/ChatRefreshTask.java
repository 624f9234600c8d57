/*
 * Runnable that asks the activity to refresh through postRefresh, but only while the fragment is
 * still alive.
 */
package com.elretor.module.chat;

class ChatRefreshTask implements Runnable {
	final MsgListFragment fragment;
	final ChatActivity activity;

	ChatRefreshTask(MsgListFragment instance, ChatActivity chatActivity) {
		fragment = instance;
		activity = chatActivity;
	}

	@Override
	public void run() {
		if (fragment.isAlive()) {
			activity.postRefresh();
		}
	}
}
