/*
 * Applies a contact-add result to the may-know list: it finds a notice by the result's extras
 * keys, sets its button state from the outcome, then refreshes the adapter.
 */
package com.elretor.module.phonebook;

import com.elretor.common.contact.ContactMapResult;
import com.elretor.common.contact.ContactResult;
import com.elretor.util.AppLog;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class ContactNotifyRunnable implements Runnable {
	
	final AddMayKnowContactFragment fragment;
	final ContactResult result;
	ContactNotifyRunnable(AddMayKnowContactFragment fragment, ContactResult result) {
		this.fragment = fragment;
		this.result = result;
	}
	
	@Override
	public void run() {
		boolean success = result.getResult().isSuccess();
		Map rst = ((ContactMapResult) result.getResult()).getExtras();
		NewRecommentNotice item = null;
		if (rst != null) {
			Set keyset = rst.keySet();
			if (keyset != null && fragment.adapter != null) {
				// Each key is cast to Integer. Only the notice for the last key iterated is kept,
				// so only one item changes.
				for (Iterator iterator = keyset.iterator(); iterator.hasNext();) {
					int noticeId = (Integer) iterator.next();
					item = fragment.adapter.getNotice(noticeId);
				}
				if (item != null) {
					item.setBtnState(1);
				}
			}
			// The state 1 set above is always replaced by 2 on success or 3 on failure. With null
			// extras no item changes, but the adapter is still refreshed.
			if (success) {
				if (item != null) {
					item.setBtnState(2);
				}
			} else {
				AppLog.logError("AddMayKnowContactFragment", "onContactNotify(), add contacts, failed!!");
				if (item != null) {
					item.setBtnState(3);
				}
			}
		}
		fragment.adapter.notifyDataSetChanged();
	}

}
