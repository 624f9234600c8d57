/*
 * Closes the schedule settings screen by finishing its activity when the back view is clicked.
 */
package com.elretor.module.schedule;

import android.view.View;

class ScheduleSettingsBackClickListener implements View.OnClickListener {

    final ScheduleSettingsActivity activity;

    ScheduleSettingsBackClickListener(ScheduleSettingsActivity scheduleSettingsActivity) {
        activity = scheduleSettingsActivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
