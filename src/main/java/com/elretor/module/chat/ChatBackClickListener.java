/*
 * Click handler that leaves the chat by calling exitChat on the owning activity.
 */
package com.elretor.module.chat;

import android.view.View;

class ChatBackClickListener implements View.OnClickListener{
	final ChatActivity activity;

	ChatBackClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitChat();
	}
}
