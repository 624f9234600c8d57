package com.elretor.module.schedule;

import android.widget.Toast;

import com.elretor.R;
import com.elretor.global.IMOApp;

class ScheduleSettingsSyncFailRunnable implements Runnable {

    final ScheduleSettingsActivity activity;

    ScheduleSettingsSyncFailRunnable(ScheduleSettingsActivity scheduleSettingsActivity) {
        activity = scheduleSettingsActivity;
    }

    /**
     * This is posted as a Runnable so the toast is created on the UI thread.
     */
    public void run()
    {
        Toast.makeText(activity, IMOApp.getInstance().getString(R.string.fail_sync_schedule_setting), Toast.LENGTH_SHORT).show();
    }
}
