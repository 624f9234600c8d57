/*
 * Runnable that adds the activity's taskMsg to its message list and then refreshes the list.
 */
package com.elretor.templus.ui;

class MessageLoadRunnable implements Runnable {
	final MessageActivity activity;

	MessageLoadRunnable(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.addMessages(activity.taskMsg);
		activity.refreshMessageList();
	}
}
