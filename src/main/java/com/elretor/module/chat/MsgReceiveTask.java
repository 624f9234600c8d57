/*
 * Passes a new chat item to handleQgroupNewMsg while the fragment is alive, and prints any
 * exception instead of letting it escape run().
 */
package com.elretor.module.chat;

import com.elretor.message.model.RecentChatItem;

class MsgReceiveTask implements Runnable {
	final MsgListFragment fragment;
	final RecentChatItem message;

	MsgReceiveTask(MsgListFragment instance, RecentChatItem recentChatItem) {
		fragment = instance;
		message = recentChatItem;
	}

	@Override
	public void run() {
		try {
			if (!fragment.isAlive()) return;
			fragment.handleQgroupNewMsg(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
