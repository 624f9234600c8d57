/*
 * Runnable for a location timeout in PickLocationWithPoiSearchActivity. It acts only while
 * isTimeout is true and clears it first, so a repeated run shows the message only once.
 */
package com.elretor.module.location;

import android.view.View;

import com.elretor.R;

/**
 * 百度服务超时定位
 */
class PoiLocationTimeoutRunnable implements Runnable {
    final PickLocationWithPoiSearchActivity activity;

    PoiLocationTimeoutRunnable(PickLocationWithPoiSearchActivity pickLocationWithPoiSearchActivity) {
        this.activity = pickLocationWithPoiSearchActivity;
    }

    @Override
    public void run() {
        if (activity.isTimeout) {
            activity.isTimeout = false;
            // When both views exist, shows the timeout text through networkUnbest and hides the
            // loading view and the list.
            if (activity.vLoading != null && activity.lvLocations != null) {
                activity.networkUnbest(activity.getString(R.string.baidu_location_timeout));
                activity.vLoading.setVisibility(View.GONE);
                activity.lvLocations.setVisibility(View.GONE);
            }
        }
    }
}
