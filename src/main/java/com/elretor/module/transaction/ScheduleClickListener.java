package com.elretor.module.transaction;

import android.view.View;

/**
 * Opens the schedule list.
 */
class ScheduleClickListener implements View.OnClickListener {

    final TransActionActivity activity;

    ScheduleClickListener(TransActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSchedules();
    }
}
