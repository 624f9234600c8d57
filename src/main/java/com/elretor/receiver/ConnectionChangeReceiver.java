package com.elretor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.elretor.task.CommonDelegate;
import com.elretor.util.AppLog;
import com.elretor.util.NetworkUtils;

/**
 * Listens for connectivity changes (registered by AppInitTask for
 * ConnectivityManager.CONNECTIVITY_ACTION) and tells its listeners the new status: 1 when a
 * network is connected, 0 when none is. Listeners bind a public method taking one Integer; the
 * list stands under several names that its callers use.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	private static final String TAG = "ConnectionChangeReceiver";

	private static ConnectionChangeReceiver instance = null;

	public final CommonDelegate statusDelegate = new CommonDelegate(new Class<?>[] { Integer.class });
	public final CommonDelegate networkCallbacks = statusDelegate;
	public final CommonDelegate netStatusSignature = statusDelegate;
	public final CommonDelegate networkEvent = statusDelegate;
	public final CommonDelegate networkStateEvent = statusDelegate;
	public final CommonDelegate observers = statusDelegate;
	public final CommonDelegate stateListeners = statusDelegate;

	/** The last status told to the listeners; -1 before the first broadcast. */
	private int lastStatus = -1;

	public static synchronized ConnectionChangeReceiver getInstance() {
		if (instance == null) {
			instance = new ConnectionChangeReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		int status = NetworkUtils.isAnyNetworkConnected(context) ? 1 : 0;
		AppLog.logError(TAG, "network status " + lastStatus + " -> " + status);
		// Repeated broadcasts of the same state are not passed on.
		if (status == lastStatus) {
			return;
		}
		lastStatus = status;
		statusDelegate.invoke(Integer.valueOf(status));
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkAvailable(context);
	}

	public static boolean isConnected(Context context) {
		return NetworkUtils.isAnyNetworkConnected(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return NetworkUtils.isAnyNetworkConnected(context);
	}

	public static boolean a(Context context) {
		return NetworkUtils.isAnyNetworkConnected(context);
	}
}
