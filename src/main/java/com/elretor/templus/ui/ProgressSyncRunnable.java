/*
 * Sets the progress seek bar to the task's category value, or to 0 when the activity has no task.
 * TaskProgressClickListener posts it 300 ms after each toggle.
 */
package com.elretor.templus.ui;

class ProgressSyncRunnable implements Runnable {
    final TaskProgressClickListener owner;

    ProgressSyncRunnable(TaskProgressClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int targetProgress = owner.activity.task == null ? 0 : owner.activity.task.getCategory();
        owner.activity.progressSeekBar.setProgress(targetProgress);
    }
}
