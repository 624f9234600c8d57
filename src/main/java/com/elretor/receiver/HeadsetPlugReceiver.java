package com.elretor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elretor.global.IMOApp;
import com.elretor.task.CommonDelegate;

/**
 * Watches wired headset plugging while voice plays, and tells its listeners a Boolean: true when
 * a headset is plugged in.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

	private static HeadsetPlugReceiver instance = null;

	public final CommonDelegate callbacks = new CommonDelegate(new Class<?>[] { Boolean.class });

	private boolean registered = false;

	public static synchronized HeadsetPlugReceiver getInstance() {
		if (instance == null) {
			instance = new HeadsetPlugReceiver();
		}
		return instance;
	}

	public synchronized void start() {
		if (!registered) {
			IMOApp.getInstance().registerReceiver(this, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
			registered = true;
		}
	}

	public synchronized void stop() {
		if (registered) {
			IMOApp.getInstance().unregisterReceiver(this);
			registered = false;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			callbacks.invoke(Boolean.valueOf(intent.getIntExtra("state", 0) == 1));
		}
	}
}
