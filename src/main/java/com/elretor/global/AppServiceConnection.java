package com.elretor.global;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elretor.util.AppLog;

/**
 * Only logs connect and disconnect events. The IBinder passed in is never stored.
 */
class AppServiceConnection
		implements ServiceConnection
{
	final IMOApp app;

	AppServiceConnection(IMOApp imoapplication)
	{
		app = imoapplication;
	}

	@Override
	public void onServiceConnected(ComponentName componentname , IBinder ibinder)
	{
		AppLog.logError(IMOApp.logTag , "service connected " + componentname);
	}

	@Override
	public void onServiceDisconnected(ComponentName componentname)
	{
		AppLog.logError(IMOApp.logTag , "service disconnected " + componentname);
	}
}
