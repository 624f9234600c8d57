/*
 * Runnable that asks PickLocationActivity's location client for one location fix, and does nothing
 * when the activity is finishing or has no client.
 */
package com.elretor.module.location;

/**
 * 发起定位请求
 *
 *
 */
class LocationRequester implements Runnable {
    final PickLocationActivity activity;

    LocationRequester(PickLocationActivity pickLocationActivity) {
        this.activity = pickLocationActivity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && activity.locationClient != null) {
            activity.locationClient.requestLocation();
        }
    }
}
