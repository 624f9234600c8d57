/*
 * Click handler that exits the chat through the activity's exitChat and does nothing else.
 */
package com.elretor.module.chat;

import android.view.View;

class ChatFooterClickListener implements View.OnClickListener{
	final ChatActivity activity;

	ChatFooterClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		this.activity.exitChat();
	}
}
