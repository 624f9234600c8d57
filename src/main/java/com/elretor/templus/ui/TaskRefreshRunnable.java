/*
 * Ends the activity through finishWithResult(true) when run, with no toast, unlike the two
 * task-deleted runnables.
 */
package com.elretor.templus.ui;

class TaskRefreshRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    TaskRefreshRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finishWithResult(true);
    }
}
