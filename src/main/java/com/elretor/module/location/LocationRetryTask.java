/*
 * Runnable that asks PickLocation02Activity's location client for another position and logs the
 * request's result code, unless the activity is finishing.
 */
package com.elretor.module.location;

import com.elretor.util.AppLog;

class LocationRetryTask implements Runnable {
	final PickLocation02Activity activity;

	LocationRetryTask(PickLocation02Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		// The activity's locationChanged flag is set before the new request goes out.
		activity.locationChanged = true;
		AppLog.logDebug("PickLocationActivity", "再次请求location。 request location code = " + activity.locationClient.requestLocation());
	}

}
