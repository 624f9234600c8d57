/*
 * Click handler that ends the chat by calling exitChat on the activity it holds.
 */
package com.elretor.module.chat;

import android.view.View;

class ChatInputClickListener implements View.OnClickListener{
	final ChatActivity activity;

	ChatInputClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.exitChat();
	}
}
