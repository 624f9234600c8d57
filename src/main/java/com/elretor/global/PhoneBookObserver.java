/*
 * Watches contact changes and starts a background contact refresh once the user is logged in
 * (userId > 0). The service's syncState acts as a guard. The observer sets it to eUploading before
 * starting a PhoneBookSyncTask thread, and the task sets it back to eInit, so further changes
 * during a refresh start no second thread.
 */
package com.elretor.global;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.elretor.network.conn.NetworkConstants;

class PhoneBookObserver extends ContentObserver {
	final SynPhoneBookService service;
	
	PhoneBookObserver(SynPhoneBookService service, Handler handler) {
		super(handler);
		this.service = service;
	}

	@Override
	public boolean deliverSelfNotifications() {
		return super.deliverSelfNotifications();
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		if (NetworkConstants.userId > 0) {
			if (service.syncState != SynPhoneBookService.SyncState.eUploading) {
				service.syncState = SynPhoneBookService.SyncState.eUploading;
				Thread thread = new Thread(new PhoneBookSyncTask(this));
				thread.start();
			}

			// The base callback runs only for logged-in users.
			super.onChange(selfChange, uri);
		}
	}
}
