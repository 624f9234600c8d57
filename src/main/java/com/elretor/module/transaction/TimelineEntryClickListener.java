/*
 * Handles taps on the where-time-went row of TransActionActivity: reports a tracking event, then
 * opens TransActionTimelineActivity.
 */
package com.elretor.module.transaction;

import android.content.Intent;
import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class TimelineEntryClickListener implements View.OnClickListener {

    final TransActionActivity activity;

    TimelineEntryClickListener(final TransActionActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.business_center_where_is_the_time_entrance_click));
        // The calling activity is not finished, so going back returns to the dashboard.
        activity.startActivity(new Intent(activity,
                TransActionTimelineActivity.class));
    }
}
