/*
 * Service binding callback that only logs, with the component name, when the bound service
 * connects or disconnects; the binder it receives is not kept.
 */
package com.elretor.global;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elretor.util.AppLog;

class AppServiceConnection
		implements ServiceConnection
{
	final IMOApp app;

	AppServiceConnection(IMOApp app)
	{
		this.app = app;
	}

	@Override
	public void onServiceConnected(ComponentName name , IBinder service)
	{
		AppLog.logError(IMOApp.logTag , "service connected " + name);
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		AppLog.logError(IMOApp.logTag , "service disconnected " + name);
	}
}
