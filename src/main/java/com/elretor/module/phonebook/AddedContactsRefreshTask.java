/*
 * Runnable that reloads the added-contacts fragment by calling its loadContacts on whichever
 * thread runs it.
 */
package com.elretor.module.phonebook;

class AddedContactsRefreshTask implements Runnable {
	final AddedContactsFragment fragment;

	AddedContactsRefreshTask(AddedContactsFragment addedcontactsfragment) {
		fragment = addedcontactsfragment;
	}

	public void run() {
		fragment.loadContacts();
	}
}
