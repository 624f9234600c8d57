/*
 * Handles a tap in the recent-contacts list by passing the view, position and adapter to
 * onItemSelected. In single-select mode it also schedules onSearchExit.
 */
package com.elretor.module.selectperson;

import android.view.View;
import android.widget.AdapterView;

class RecentlyContactItemClickListener implements AdapterView.OnItemClickListener {

    final SelectRecentlyContactActivity activity;

    RecentlyContactItemClickListener(SelectRecentlyContactActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onItemSelected(view, position, activity.adapter);
        if (activity.singleSelectMode) {
            // The exit runs on the activity's handler 300 ms after onItemSelected has returned.
            activity.getMyUIHandler().postDelayed(new RecentlyContactItemRunnable(this), 300);
        }
    }
}
