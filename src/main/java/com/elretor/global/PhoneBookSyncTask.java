/*
 * Refreshes the contact manager on its own thread, then sets the service's syncState back to eInit
 * so the observer can start another refresh.
 */
package com.elretor.global;

class PhoneBookSyncTask implements Runnable {
	final PhoneBookObserver observer;
	
	PhoneBookSyncTask(PhoneBookObserver object) {
		observer = object;
	}
	
	@Override
	public void run() {
		IMOApp.getInstance().getContactManager().refresh();
		observer.service.syncState = SynPhoneBookService.SyncState.eInit;
	}
}
