/*
 * Handler bound to an AddMayKnowContactFragment; handleMessage only defers to Handler, so messages
 * sent here cause no action.
 */
package com.elretor.module.phonebook;

import android.os.Handler;
import android.os.Message;

class AddMayKnowHandler extends Handler {
	
	final AddMayKnowContactFragment fragment;
	AddMayKnowHandler(AddMayKnowContactFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
	}

}
