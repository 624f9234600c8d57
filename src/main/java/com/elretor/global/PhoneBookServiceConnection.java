/*
 * Binding callback for the phone book sync service that logs, with this object's identity, when it
 * connects and does nothing when it disconnects.
 */
package com.elretor.global;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elretor.util.AppLog;

class PhoneBookServiceConnection
		implements ServiceConnection
{
	final IMOApp app;

	PhoneBookServiceConnection(IMOApp app)
	{
		this.app = app;
	}

	@Override
	public void onServiceConnected(ComponentName name , IBinder service)
	{
		AppLog.logError(IMOApp.logTag , this.toString() + " onServiceConnected SynPhoneBookService");
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
	}
}
