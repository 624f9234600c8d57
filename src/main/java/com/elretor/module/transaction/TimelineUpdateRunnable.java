package com.elretor.module.transaction;

import android.view.View;

import java.util.ArrayList;

/**
 * Shows a received time line on the UI thread: replaces the rows, hides the loading and error
 * layouts, and shows the no-data image when the list is empty.
 */
class TimelineUpdateRunnable implements Runnable {

    final TransActionTimelineActivity activity;
    final ArrayList<TransActionTimelineActivity.TimelineEvent> eventList;

    TimelineUpdateRunnable(TransActionTimelineActivity activity,
                           ArrayList<TransActionTimelineActivity.TimelineEvent> eventList) {
        this.activity = activity;
        this.eventList = eventList;
    }

    @Override
    public void run() {
        activity.events.clear();
        activity.events.addAll(eventList);
        activity.hideLoading();
        activity.netErrorLayout.setVisibility(View.GONE);
        activity.noDataView.setVisibility(activity.events.isEmpty() ? View.VISIBLE : View.GONE);
        activity.timelineAdapter.notifyDataSetChanged();
    }
}
