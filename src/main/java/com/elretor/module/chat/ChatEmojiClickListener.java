/*
 * Click handler whose only action is calling the activity's exitChat, the same action as the back
 * button's.
 */
package com.elretor.module.chat;

import android.view.View;

class ChatEmojiClickListener implements View.OnClickListener{
	final ChatActivity activity;

	ChatEmojiClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitChat();
	}
}
