/*
 * Runnable that keeps trying to start PickLocationActivity's location client. Each pass calls
 * start and sleeps, until isStarted is true; it then requests a location, logs the code, schedules
 * the timeout and leaves.
 */
package com.elretor.module.location;

import com.elretor.util.AppLog;

/**
 * 定位初始化线程，轮询方式，直到成功为止
 *
 *
 */
class LocationStartPoller implements Runnable {
    final PickLocationActivity activity;

    LocationStartPoller(PickLocationActivity pickLocationActivity) {
        this.activity = pickLocationActivity;
    }

    @Override
    public void run() {
        // The loop also ends if the activity finishes or the client becomes null.
        while (!activity.isFinishing() && activity.locationClient != null) {
            if (activity.locationClient.isStarted()) {
                int errorcode = activity.locationClient.requestLocation();
                AppLog.logDebug("PickLocationActivity", "request location result code = " + errorcode);
                activity.scheduleLocationTimeout();
                break;
            } else {
                activity.locationClient.start();
                try {
                    // Waits 5000 ms between start attempts; an interrupt is only printed and the
                    // loop goes on.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
