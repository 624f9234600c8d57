package com.elretor.module.phonebook;

/**
 * Reloads the added-contacts list after a contact was added.
 */
class AddedContactsRefreshRunnable implements Runnable {
	final AddedContactsFragment fragment;

	AddedContactsRefreshRunnable(AddedContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadContacts();
	}
}
