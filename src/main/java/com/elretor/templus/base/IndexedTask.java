/*
 * Pairs a TaskBase with an int index; only the task has a getter.
 */
package com.elretor.templus.base;

public class IndexedTask {

    public TaskBase getTask() {
        return task;
    }

    public IndexedTask(int index, TaskBase task) {
        this.index = index;
        this.task = task;
    }

    private TaskBase task;
    private int index;
}
