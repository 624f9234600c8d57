/*
 * Shows the schedules of the selected day on the current week page and updates that page's day
 * marks.
 */
package com.elretor.module.schedule;

import java.util.Calendar;

class SchedulesWeekShiftRunnable implements Runnable {

    final SchedulesActivity activity;

    SchedulesWeekShiftRunnable(SchedulesActivity schedulesActivity) {
        activity = schedulesActivity;
    }

    public void run()
    {
    	Calendar calendar = Calendar.getInstance();
           calendar.setTime(activity.weekPagerAdapter.getDate(activity.weekPager.getCurrentItem()));
           // Adding to DAY_OF_WEEK moves the date by whole days and carries into the next month:
           // the 28th of a 30-day month plus 4 gives the 2nd.
           calendar.add(Calendar.DAY_OF_WEEK, activity.weekPagerAdapter.getSelectedIndex());
           activity.refreshTodayAdapter2(activity.filterSchedulesByDate(calendar.getTime(), activity.scheduleItems, false), true);
           activity.updateDayMarks(activity.weekPager.getCurrentItem(), activity.scheduleItems, 0);
    }
}
