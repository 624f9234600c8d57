/*
 * Dismisses the settings confirmation dialog and changes nothing else, so the switcher stays on
 * and no fetch task starts.
 */
package com.elretor.module.schedule;

import android.view.View;

class ScheduleSettingsCancelClickListener implements View.OnClickListener {

    final ScheduleSettingsActivity activity;

    ScheduleSettingsCancelClickListener(ScheduleSettingsActivity scheduleSettingsActivity) {
        activity = scheduleSettingsActivity;
    }

    public void onClick(View view)
    {
        activity.confirmDialog.dismiss();
    }
}
