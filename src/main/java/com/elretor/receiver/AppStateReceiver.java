package com.elretor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elretor.global.IMOApp;
import com.elretor.task.CommonDelegate;
import com.elretor.util.AppLog;

/**
 * Watches the screen going off and on (and the user unlocking it) while the app runs, and tells
 * its listeners a Boolean: true when the screen is on. Registered at start, unregistered on exit.
 */
public class AppStateReceiver extends BroadcastReceiver {

	private static AppStateReceiver instance = null;

	public final CommonDelegate stateEvent = new CommonDelegate(new Class<?>[] { Boolean.class });

	private boolean registered = false;

	public static synchronized AppStateReceiver getInstance() {
		if (instance == null) {
			instance = new AppStateReceiver();
		}
		return instance;
	}

	public synchronized void register() {
		if (!registered) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_USER_PRESENT);
			IMOApp.getInstance().registerReceiver(this, filter);
			registered = true;
		}
	}

	public synchronized void unregister() {
		if (registered) {
			try {
				IMOApp.getInstance().unregisterReceiver(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			registered = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		boolean screenOn = !Intent.ACTION_SCREEN_OFF.equals(intent.getAction());
		AppLog.logError("AppStateReceiver", intent.getAction());
		stateEvent.invoke(Boolean.valueOf(screenOn));
	}
}
