package com.elretor.module.chat;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;

/**
 * 清空聊天记录
 *
 *
 */
class ClearChatClickListener implements View.OnClickListener{
	final ChatActivity activity;

	ClearChatClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideAtAlert2();

		// The group message manager fetches the group's new messages, then stored messages are deleted, both keyed by
		// groupId.
		IMOApp.getInstance()
				.getQGroupMsgManager()
				.clearGroupMessages(activity.groupId);
		// 根据群Id 清空群聊天记录
		ChatDataManager.getInstance().clearGroupMessages(activity.groupId);
	}
	
}
