package com.elretor.module.transaction;

import android.view.View;

/**
 * Retries loading the time line once a network is back; otherwise the error layout stays.
 */
class RetryClickListener implements View.OnClickListener {

    final TransActionTimelineActivity activity;

    RetryClickListener(TransActionTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isNetworkAvailable()) {
            activity.netErrorLayout.setVisibility(View.GONE);
            activity.loadTimeline();
        }
    }
}
