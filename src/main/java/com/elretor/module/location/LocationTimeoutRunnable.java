/*
 * Runnable for a slow location fix in PickLocationActivity: if geoCodeIdle is still set, it clears
 * it, shows the timeout toast and hides both the loading view and the list.
 */
package com.elretor.module.location;

import android.view.View;

import com.elretor.R;

/**
 * 获取位置超时
 *
 */
class LocationTimeoutRunnable implements Runnable {
    final PickLocationActivity activity;

    LocationTimeoutRunnable(PickLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.geoCodeIdle) {
            // Cleared first, so a later run does nothing.
            activity.geoCodeIdle = false;
            if (activity.loadingView != null && activity.locationListView != null) {
                activity.showErrorToast(activity.getString(R.string.baidu_location_timeout));
                activity.loadingView.setVisibility(View.GONE);
                activity.locationListView.setVisibility(View.GONE);
            }
        }
    }
}
