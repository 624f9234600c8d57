/*
 * Asks the schedules activity to show its reload button when run.
 */
package com.elretor.module.schedule;

class SchedulesRefreshRunnable implements Runnable {

    final SchedulesActivity activity;

    SchedulesRefreshRunnable(SchedulesActivity schedulesActivity) {
        activity = schedulesActivity;
    }

    public void run()
    {
        activity.showReloadButton();
    }
}
