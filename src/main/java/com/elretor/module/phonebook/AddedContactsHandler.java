/*
 * Redraws the added-contacts list from messages sent to this handler: message 0 makes the
 * fragment's adapter call notifyDataSetChanged, and every other message is ignored.
 */
package com.elretor.module.phonebook;

import android.os.Handler;
import android.os.Message;

class AddedContactsHandler extends Handler {
	final AddedContactsFragment fragment;

	AddedContactsHandler(AddedContactsFragment addedcontactsfragment) {
		fragment = addedcontactsfragment;
	}

	public void handleMessage(Message message) {
		// Once the fragment is being removed, no message does any work, so no redraw reaches a
		// view that is going away.
		if (fragment.isRemoving())
			return;
		switch (message.what) {
		case 0:
			if (fragment.adapter != null) {
				if (fragment.getActivity().isFinishing())
					return;
				fragment.adapter.notifyDataSetChanged();
				return;
			}
		default:
			return;
		}
	}
}
