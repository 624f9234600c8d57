/*
 * The loop polls with no sleep or wait, so on the main thread it would block that thread until the
 * client starts. It ends without requesting if the activity is finishing or its locationClient is
 * null.
 */
package com.elretor.module.location;

import com.elretor.util.AppLog;

/**
 * 一直等待，直到百度地图客户端已经开启。 开启后， 则请求位置信息， 并开始定位超时计时。
 */
class LocationStartWaiter implements Runnable {
	
	final PickLocation02Activity activity;

	LocationStartWaiter(PickLocation02Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		while (!activity.isFinishing() && null != activity.locationClient) {
			if (activity.locationClient.isStarted()) {
				AppLog.logDebug("PickLocationActivity", "request location result code = " + activity.locationClient.requestLocation());
				activity.startLocationTimeout();
				break;
			}
		}
	}

}
