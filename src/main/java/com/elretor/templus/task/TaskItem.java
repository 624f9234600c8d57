/*
 * Wraps one Task as a TaskBase; the task is null until setTask is called.
 */
package com.elretor.templus.task;

import com.elretor.templus.base.TaskBase;

public class TaskItem extends TaskBase {
    private Task task;

    public void setTask(Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }

}
