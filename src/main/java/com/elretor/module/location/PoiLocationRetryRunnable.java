/*
 * Runnable that re-requests a location for PickLocationWithPoiSearchActivity: unless the activity
 * is finishing, it sets locationChangedFlag to true, calls requestLocation on the client and logs
 * the returned code under the activity's tag.
 */
package com.elretor.module.location;

import com.elretor.util.AppLog;

/**
 * 重新触发定位
 */
class PoiLocationRetryRunnable implements Runnable {
    final PickLocationWithPoiSearchActivity activity;

    PoiLocationRetryRunnable(PickLocationWithPoiSearchActivity pickLocationWithPoiSearchActivity) {
        this.activity = pickLocationWithPoiSearchActivity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.locationChangedFlag = true;
            int errorcode = activity.locationClient.requestLocation();
            AppLog.logDebug("PickLocationWithPoiSearchActivity", "再次请求location。 request location code = " + errorcode);
        }
    }
}
