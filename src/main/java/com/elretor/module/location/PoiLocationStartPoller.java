package com.elretor.module.location;

import com.elretor.util.AppLog;

/**
 * 定位初始化线程 轮询方式，直到成功为止
 *
 *
 */
class PoiLocationStartPoller implements Runnable {
    final PickLocationWithPoiSearchActivity activity;

    PoiLocationStartPoller(PickLocationWithPoiSearchActivity pickLocationWithPoiSearchActivity) {
        this.activity = pickLocationWithPoiSearchActivity;
    }

    @Override
    public void run() {
        // Keeps checking while the activity is alive and its location client exists, until the
        // client has started; it never starts the client itself.
        while (!activity.isFinishing() && activity.locationClient != null) {
            if (activity.locationClient.isStarted()) {
                int errorcode = activity.locationClient.requestLocation();
                AppLog.logDebug("PickLocationWithPoiSearchActivity", "request location result code = " + errorcode);
                activity.baiduTimeout();
                break;
            }
        }
    }
}
