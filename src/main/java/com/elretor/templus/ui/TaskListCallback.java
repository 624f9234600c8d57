/*
 * Callback for the owners of a task list: one general refresh signal and a notice for one changed
 * task.
 */
package com.elretor.templus.ui;

import com.elretor.templus.task.TaskBackground;

public interface TaskListCallback {

    public void onRefresh2();

    public void onTaskChanged(TaskBackground task);
}
