/*
 * Click handler that only closes the delete dialog through the activity's cancelDeleteDialog.
 */
package com.elretor.module.chat;

import android.view.View;

class ChatDeleteClickListener implements View.OnClickListener{
	final ChatActivity activity;

	ChatDeleteClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelDeleteDialog();
	}
}
