/*
 * Click listener that ends the message screen through finishWithResult, whatever view was clicked.
 */
package com.elretor.templus.ui;

import android.view.View;

class MessageClickListener implements View.OnClickListener {
	final MessageActivity activity;

	MessageClickListener(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finishWithResult();
	}
}
