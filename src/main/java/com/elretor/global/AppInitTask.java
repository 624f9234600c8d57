/*
 * Performs the app's startup work as a Runnable. It installs a process-wide uncaught-exception
 * handler, starts crash reporting and loads native libraries when possible. It then starts
 * GrowingIO analytics with ids from resources and the channel from manifest metadata. Last, it
 * registers the connectivity and app-state receivers and sets up the app's activity manager, async
 * executor, sound pool and map service. It writes the connectionReceiver and activityManager
 * fields of the app object it was given.
 */
package com.elretor.global;

import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;

import com.crashlytics.android.Crashlytics;
import com.growingio.android.sdk.collection.GrowingIO;
import com.elretor.R;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.corp.CyvabexSoLoader;
import com.elretor.udid.DeviceInfo;
import com.elretor.receiver.AppStateReceiver;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.util.AppLog;
import com.elretor.util.SoundPoolUtil;

import io.fabric.sdk.android.Fabric;

class AppInitTask
	implements Runnable
{
	final IMOApp app;

	AppInitTask(IMOApp app)
	{
		this.app = app;
	}

	@Override
	public void run()
	{
		AppLog.logError(IMOApp.logTag , this.toString() + " initInNonMainThreadOnce begin");
		AppLog.logError(IMOApp.logTag , "processors count is: " + Runtime.getRuntime().availableProcessors());
		AppLog.logError(IMOApp.logTag , "启动异常捕获");
		// The handler applies to every thread in the process that has no handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new DeviceInfo(IMOApp.getInstance()));

		try {
			// A failure here is only logged, so the rest of the startup still runs.
			Fabric.with(IMOApp.getInstance(), new Crashlytics());
		} catch (Exception e) {
			AppLog.logError(IMOApp.logTag, DeviceInfo.getStackTraceString(e));
		}
		AppLog.logError(IMOApp.logTag , this.toString() + ", fabric inited");

		// Libraries are loaded only when not yet loaded and the CPU is supported. The delayed
		// check is posted only when the load succeeds and the feature flag is off.
		if (!CyvabexSoLoader.getInstance().isSoLoaded() && CyvabexSoLoader.getInstance().isCpuSupported())
			if (CyvabexSoLoader.getInstance().loadSoFiles())
			{
				if (!FeatureFlags.isFeature0Enabled())
					app.postDelayedCheck(300);
			}

		GrowingIO.startTracing(IMOApp.getInstance(), app.getResources().getString(R.string.growing_io_id));
		GrowingIO.setScheme(app.getResources().getString(R.string.growing_io_scheme));
		GrowingIO.getInstance().setChannel(IMOApp.getMetaDataValue("UMENG_CHANNEL"));
		// JVM-wide property; false makes Java networking prefer IPv4 addresses when a host has
		// both.
		System.setProperty("java.net.preferIPv6Addresses", "false");

		app.connectionReceiver = ConnectionChangeReceiver.getInstance();
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		app.registerReceiver(app.connectionReceiver , filter);
		AppStateReceiver.getInstance().register();

		app.activityManager = (ActivityManager)app.getSystemService(Context.ACTIVITY_SERVICE);
		app.setDefaultAsyncExecutor();

		SoundPoolUtil.initSoundPool();
		app.initBaiduMapService();
		AppLog.logError(IMOApp.logTag , this.toString() + " initInNonMainThreadOnce end");
	}

}
