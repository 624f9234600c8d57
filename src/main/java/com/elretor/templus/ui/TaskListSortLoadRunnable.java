/*
 * Runnable that pushes four counts from a loaded task item into the sort activity's display.
 */
package com.elretor.templus.ui;

import com.elretor.templus.base.TaskBase;
import com.elretor.templus.base.TaskStats;

class TaskListSortLoadRunnable implements Runnable {
    final TaskListSortActivity activity;
    final TaskBase item;

    TaskListSortLoadRunnable(TaskListSortActivity taskListSortActivity,
                             TaskBase item) {
        activity = taskListSortActivity;
        this.item = item;
    }

    @Override
    public void run() {
        // The item must really be a TaskStats; any other TaskBase subtype throws
        // ClassCastException here.
        TaskStats stats = (TaskStats) item;
        activity.showCounts(stats.getDone(), stats.getFailed(),
                stats.getRetries(), stats.getSkipped());
    }
}
