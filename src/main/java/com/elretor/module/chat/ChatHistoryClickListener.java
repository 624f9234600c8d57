/*
 * Click handler that only calls the activity's cancelRequestDialog, whatever view was clicked.
 */
package com.elretor.module.chat;

import android.view.View;

class ChatHistoryClickListener implements View.OnClickListener{
	final ChatActivity activity;

	ChatHistoryClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelRequestDialog();
	}
}
