/*
 * Orders schedules by start time, earliest first, and ignores all other fields.
 */
package com.elretor.module.schedule;

import java.util.Comparator;

class ScheduleTimeComparator implements Comparator {

    final SchedulesActivity activity;

    ScheduleTimeComparator(SchedulesActivity schedulesActivity) {
        activity = schedulesActivity;
    }

    public int compare(Object first, Object second)
    {
        return compareTimes((Schedule)first, (Schedule)second);
    }

    public int compareTimes(Schedule schedule1, Schedule schedule2)
    {
        long startTime1 = schedule1.getStartTime();
        long startTime2 = schedule2.getStartTime();
        // The longs are compared rather than subtracted: 5 against 9 gives -1, equal times give 0,
        // and 9 against 5 gives 1.
        return startTime1 <= startTime2 ? startTime1 < startTime2 ? -1 : 0 : 1;
    }
}
