/*
 * Binding callback for the map service that logs a fixed message on connect and does nothing when
 * the connection is lost; the binder passed in is not kept.
 */
package com.elretor.global;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elretor.util.AppLog;

class BaiduMapServiceConnection
		implements ServiceConnection
{
	final IMOApp app;

	BaiduMapServiceConnection(IMOApp app)
	{
		this.app = app;
	}

	@Override
	public void onServiceConnected(ComponentName name , IBinder service)
	{
		AppLog.logError(IMOApp.logTag , "BaiduMap service connected!");
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
	}
}
