package com.elretor.module.schedule;

import android.widget.Toast;

import com.elretor.R;
import com.elretor.global.IMOApp;

class ScheduleSettingsModifyFailRunnable implements Runnable {

    final ScheduleSettingsActivity activity;

    ScheduleSettingsModifyFailRunnable(ScheduleSettingsActivity scheduleSettingsActivity) {
        activity = scheduleSettingsActivity;
    }

    /**
     * This is posted as a Runnable so the toast is created on the UI thread.
     */
    public void run()
    {
        Toast.makeText(activity, IMOApp.getInstance().getString(R.string.fail_modify_schedule_setting), Toast.LENGTH_SHORT).show();
    }
}
