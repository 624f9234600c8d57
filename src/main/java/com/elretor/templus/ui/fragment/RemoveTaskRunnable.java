/*
 * Runs later on the fragment's handler to drop a task row after its exit animation. It also drops
 * the first row whenever the adapter reports that row finished, then refreshes the list state.
 */
package com.elretor.templus.ui.fragment;

import com.elretor.templus.task.Task;

class RemoveTaskRunnable implements Runnable {
    final TaskListFragment fragment;
    final Task task;

    RemoveTaskRunnable(TaskListFragment fragment, Task task) {
        this.fragment = fragment;
        this.task = task;
    }

    @Override
    public void run() {
        fragment.taskList.remove(task);
        if (fragment.adapter.isFirstTaskFinished()) {
            fragment.taskList.remove(0);
        }
        fragment.updateListState();
    }
}
