/*
 * Click handler that notifies the activity through onNoteSaved on every click.
 */
package com.elretor.module.chat;

import android.view.View;

class ChatRecordClickListener implements View.OnClickListener{
	final ChatActivity activity;

	ChatRecordClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.onNoteSaved();;
	}
}
