/*
 * Runnable that re-requests a location for PickLocationActivity: unless the activity is finishing,
 * it sets locationChanged and logs the code that requestLocation returns.
 */
package com.elretor.module.location;

import com.elretor.util.AppLog;

/**
 * 再次发起定位请求
 *
 *
 */
class LocationRetryRunnable implements Runnable {
    final PickLocationActivity activity;

    LocationRetryRunnable(PickLocationActivity pickLocationActivity) {
        this.activity = pickLocationActivity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            // Set before the request, so the flag is true whatever the request returns.
            activity.locationChanged = true;
            int errorcode = activity.locationClient.requestLocation();
            AppLog.logDebug("PickLocationActivity", "再次请求location。 request location code = " + errorcode);
        }
    }
}
