package com.elretor.global;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.ContactsContract;

import com.elretor.util.AppLog;

/**
 * Bound by IMOApp at start. While it runs it watches the phone's contacts and, when they change
 * and a user is logged in, refreshes the contacts on a background thread (PhoneBookObserver).
 */
public class SynPhoneBookService extends Service {

	/** eUploading while a refresh runs; changes arriving then are dropped. */
	public enum SyncState {
		eInit, eUploading
	}

	volatile SyncState syncState = SyncState.eInit;

	private PhoneBookObserver observer;

	private final IBinder binder = new Binder();

	@Override
	public void onCreate() {
		super.onCreate();
		observer = new PhoneBookObserver(this, new Handler(Looper.getMainLooper()));
		try {
			getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
		} catch (SecurityException e) {
			// Without the contacts permission nothing is watched.
			AppLog.logError("SynPhoneBookService", "no contacts permission: " + e.getMessage());
			observer = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
		super.onDestroy();
	}
}
