/*
 * Click handler that forwards every click to the owning activity's exitChat.
 */
package com.elretor.module.chat;

import android.view.View;

class ChatHeaderClickListener implements View.OnClickListener{
	final ChatActivity activity;

	ChatHeaderClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.exitChat();
	}
}
