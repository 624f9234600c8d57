/*
 * Applies a list of changed schedules to the activity in list order, with the same action codes as
 * SchedulesActionsRunnable: 1 replaces and caches, 2 removes and caches, 3 replaces and refreshes
 * the caches, and other codes are skipped.
 */
package com.elretor.module.schedule;

import com.elretor.common.CommonConfig;

import java.util.ArrayList;
import java.util.Iterator;

class SchedulesListActionsRunnable implements Runnable {

    final SchedulesActivity activity;
    final ArrayList schedules ;

    SchedulesListActionsRunnable(SchedulesActivity schedulesActivity, ArrayList schedules) {
        activity = schedulesActivity;
        this.schedules = schedules;
    }

    public void run()
    {
        ArrayList arraylist = new ArrayList();
        Iterator iterator = schedules.iterator();
        while(iterator.hasNext()) {
        Schedule schedule = (Schedule)iterator.next();
        switch(CommonConfig.ActionCodeParser.parseAction(schedule.getAction()))
        {
        default:
            break;

        // For code 1 the schedule is cached before it is added back to allSchedules, and it is
        // collected so that addToCaches gets every new schedule in one call at the end.
        case 1:
            activity.allSchedules.remove(schedule);
            activity.addToCache(schedule);
            activity.allSchedules.add(schedule);
            arraylist.add(schedule);
            break;

        case 2:
        	activity.allSchedules.remove(schedule);
                activity.addToCache(schedule);
                break;

        case 3:
            activity.allSchedules.remove(schedule);
            activity.allSchedules.add(schedule);
            activity.refreshCaches(schedule);
            break;
        }
        }
        activity.addToCaches(arraylist, false);
    }
}
