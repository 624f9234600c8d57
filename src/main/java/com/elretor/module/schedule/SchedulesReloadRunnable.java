/*
 * Reloads the schedules of the week on the pager's current page; a ParseException from the load is
 * printed and otherwise ignored.
 */
package com.elretor.module.schedule;

import java.text.ParseException;

class SchedulesReloadRunnable implements Runnable {

    final SchedulesActivity activity;

    SchedulesReloadRunnable(SchedulesActivity schedulesActivity) {
        activity = schedulesActivity;
    }

    public void run()
    {
        try {
            activity.loadWeekSchedules(activity.weekPager.getCurrentItem());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
