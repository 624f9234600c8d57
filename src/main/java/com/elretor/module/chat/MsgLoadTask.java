/*
 * Hands one new message to the fragment's handleSingleNewMsg while the fragment is alive; any
 * exception is printed rather than thrown out of run().
 */
package com.elretor.module.chat;

import com.elretor.message.model.MessageInfo;

class MsgLoadTask implements Runnable {
	final MsgListFragment fragment;
	final MessageInfo msg;

	MsgLoadTask(MsgListFragment instance, MessageInfo messageInfo) {
		fragment = instance;
		msg = messageInfo;
	}

	@Override
	public void run() {
		if (!fragment.isAlive()) return;
		try {
			fragment.handleSingleNewMsg(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
