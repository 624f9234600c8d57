/*
 * Applies the result of an audio download to the matching chat message, on the thread that runs
 * this task. It sets the message's status by message type and, for types 13 and 14, stores the new
 * state through the controller. If the message is not yet in the adapter, the task re-posts itself
 * every 100 ms for as long as the chat's initial scroll is pending.
 */
package com.elretor.module.chat;

import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;

import java.util.List;

class AudioStatusUpdater implements Runnable {
	final MsgListFragment fragment;
	final Long msgId;
	final Integer flag;

	AudioStatusUpdater(MsgListFragment fragment, Long msgId, Integer flag) {
		this.fragment = fragment;
		this.msgId = msgId;
		this.flag = flag;
	}

	@Override
	public void run() {
		if (!fragment.isAlive() || fragment.getController() == null) return;
		ChatMessage message = fragment.adapter.getItemByMsgId(msgId);
		if (message == null) {
			// A download that ends before the chat's first rows show is applied once they show
			ChatActivity chat = (ChatActivity) fragment.getActivity();
			// Retrying stops once initialScrollPending is false; after that, a message that is
			// still missing is dropped.
			if (chat.initialScrollPending) chat.getMyUIHandler().postDelayed(this, 100);
			return;
		}
		boolean downloadFlag;
		// a flag of 0 reports a successful download
		downloadFlag = (flag == 0);
		switch (message.getMsgType()) {
			// Type 12 ends with status 0 once its text part reports downloaded. Its content is
			// then copied from the row with the same id that loadMessagesBefore returns.
			case 12:
				if (!message.getTxtMsg().isDownloaded()) {
					message.setStatus(downloadFlag ? 0 : 6);
				}
				if (message.getTxtMsg().isDownloaded()) {
					message.setStatus(0);
					List<ChatMessage> items = ((ChatActivity)
							fragment.getActivity()).getController().loadMessagesBefore(msgId, false);
					if (items != null) {
						for (ChatMessage item : items) {
							if (item.getMsgId() == message.getMsgId()) {
								message.getTxtMsg().setContent(item.getTxtMsg().getContent());
							}
						}
					}
				}
				AppLog.logError("MsgListFragment", "audio msg stuts " +
						message.getStatus());
				break;
			// A failed type 13 download gets status 3 and is stored as state 1. A successful one
			// gets status 0 and state 0, and its row is redrawn.
			case 13:
				message.setStatus(downloadFlag ? 0 : 3);
				fragment.getController().updateMessageState(message, downloadFlag ? 0 : 1);
				fragment.refreshMessage(message);
				break;
			case 14:
				// When direction is 1, a failure shows a long toast and is then handled as a
				// success, so the status becomes 0 rather than 6.
				if (message.getDirection() == 1 && !downloadFlag) {
					ToastUtil.showLongToast(fragment.getActivity(), "\u8bed\u97f3\u4e0b\u8f7d\u5931\u8d25");
					downloadFlag = true;
				}
				message.setStatus(downloadFlag ? 0 : 6);
				fragment.getController().updateMessageState(message, downloadFlag ? 0 : 1);
				break;
			default:
				message.setStatus(downloadFlag ? 0 : 3);
				break;
		}
	}
}
