/*
 * Copies only the given task's name into the activity's own task, then sets the activity's
 * taskUpdated flag; no other field of the given task is carried over.
 */
package com.elretor.templus.ui;

import com.elretor.templus.task.Task;

class ApplyTaskRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;
    final Task task;

    ApplyTaskRunnable(TaskDetailsInfoActivity activity, Task task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        activity.task.setTaskName(task.getTaskName());
        activity.taskUpdated = true;
    }
}
