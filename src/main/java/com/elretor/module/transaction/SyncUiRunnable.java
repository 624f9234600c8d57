package com.elretor.module.transaction;

import com.elretor.global.IMOApp;
import com.elretor.module.schedule.ScheduleManager;

/**
 * After the first schedule sync, shows how many schedules are left today (message 3) and the
 * next one (message 4, null clears the line).
 */
class SyncUiRunnable implements Runnable {

    final TransActionActivity activity;

    SyncUiRunnable(TransActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ScheduleManager manager = IMOApp.getInstance().getScheduleManager();
        manager.load();
        activity.getMyUIHandler().obtainMessage(3, manager.countRemainingToday(), 0).sendToTarget();
        activity.getMyUIHandler().obtainMessage(4, manager.getNextEvent()).sendToTarget();
    }
}
