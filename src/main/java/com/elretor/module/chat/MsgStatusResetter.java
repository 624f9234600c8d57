/*
 * Sets a message's status to 2 and refreshes the adapter, but only for message types 12 to 16 and
 * only while the fragment and adapter exist.
 */
package com.elretor.module.chat;

class MsgStatusResetter implements Runnable {
	final MsgListFragment fragment;
	final Long msgId;
	final Integer type;

	MsgStatusResetter(MsgListFragment fragment, Long msgId, Integer type) {
		this.fragment = fragment;
		this.msgId = msgId;
		this.type = type;
	}

	@Override
	public void run() {
		if (!fragment.isAlive() || fragment.adapter == null) {
			return;
		}
		ChatMessage message = fragment.adapter.getItemByMsgId(msgId);
		// A message whose current type differs from the stored type is left unchanged.
		if (message == null || type != message.getMsgType()) {
			return;
		}
		switch (type) {
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				message.setStatus(2);
				fragment.adapter.notifyDataSetChanged();
				break;
		}
	}
}
