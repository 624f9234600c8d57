/*
 * Dialog button handler that always dismisses its dialog. When built with deleteAfter true, it
 * then deletes the list fragment's selected messages.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class MultiSelectDismissClickListener implements View.OnClickListener{
	final ChatActivity activity;
	final ConfirmCancelDialog dialog;
	final boolean deleteAfter;

	MultiSelectDismissClickListener(ChatActivity activity, ConfirmCancelDialog dialog,boolean deleteAfter) {
		this.activity = activity;
		this.dialog = dialog;
		this.deleteAfter = deleteAfter;
	}

	@Override
	public void onClick(View v) {

		dialog.dismiss();
		if(deleteAfter) {
			activity.msgListFragment.deleteSelectedItems();
		}
	}
}
