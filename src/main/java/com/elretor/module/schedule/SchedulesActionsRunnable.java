/*
 * Applies a batch of changed schedules to the activity's data. Each schedule's action code picks
 * the step: 1 replaces it in allSchedules and caches it, 2 removes it and still passes it to
 * addToCache, 3 replaces it and refreshes the caches, and other codes are skipped. Regular code-1
 * schedules also go to addToCaches in one batch, and one-off code-1 schedules go into onceCache
 * instead.
 */
package com.elretor.module.schedule;

import com.elretor.common.CommonConfig;
import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.HashSet;

class SchedulesActionsRunnable implements Runnable {

    final SchedulesActivity activity;
    final HashSet schedules;
    final HashSet onceSchedules;

    SchedulesActionsRunnable(SchedulesActivity activity, HashSet schedules, HashSet onceSchedules) {
        this.activity = activity;
        this.schedules = schedules;
        this.onceSchedules = onceSchedules;
    }

    public void run()
    {
    	// schedules may be null, but onceSchedules must not be, because its size is read without a
    	// check.
    	if (schedules != null) {
    		ArrayList newSchedules = new ArrayList();
			for (Object obj : schedules) {
				Schedule schedule = (Schedule) obj;				
				AppLog.logError("SchedulesActivity", "schedule_action: " + schedule.getAction());
				switch(CommonConfig.ActionCodeParser.parseAction(schedule.getAction())) {
				case 1:
					// Removing before adding leaves allSchedules holding the incoming object
					// rather than an older equal one.
					activity.allSchedules.remove(schedule);
					activity.allSchedules.add(schedule);
					activity.addToCache(schedule);
					newSchedules.add(schedule);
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
			activity.addToCaches(newSchedules, false);
		}
		// 一次性日历
		if (onceSchedules.size() > 0) {
			AppLog.logDebug("SchedulesActivity", "一次性日程==》"
					+ onceSchedules.toString());
			AppLog.logError("SchedulesActivity", "一次性日程==》"
					+ onceSchedules.size());
			for (Object obj : onceSchedules) {
				Schedule schedule = (Schedule) obj;
				AppLog.logError("SchedulesActivity", "schedule_action: " + schedule.getAction());
				switch (CommonConfig.ActionCodeParser.parseAction(schedule.getAction())) {
				case 1:
					activity.allSchedules.remove(schedule);
					activity.allSchedules.add(schedule);
					activity.addToCache(schedule);
					activity.onceCache.add(schedule);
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
       }
    }
}
