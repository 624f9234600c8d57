/*
 * Passes a RecentGroupItem to handleGroupNewMsg while the fragment is alive, and prints any
 * exception instead of letting it escape run().
 */
package com.elretor.module.chat;

import com.elretor.message.model.RecentGroupItem;

class MsgSendTask implements Runnable {
	final MsgListFragment fragment;
	final RecentGroupItem message;

	MsgSendTask(MsgListFragment instance, RecentGroupItem recentGroupItem) {
		fragment = instance;
		message = recentGroupItem;
	}

	@Override
	public void run() {
		try {
			if (!fragment.isAlive()) return;
			fragment.handleGroupNewMsg(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
