/*
 * Gives two ways to get a Task by id: loadTask returns the teamplus manager's copy straight away,
 * while fetchTaskAsync starts a TaskFetcher whose result goes to the listener set here.
 */
package com.elretor.templus.base;

import com.elretor.global.IMOApp;
import com.elretor.templus.task.Task;

public class TaskLoader {

    public interface TaskLoaderListener {
        public void onFail(String taskId);

        public void onSuccess(Task task);
    }

    TaskLoaderListener listener;

    public void setListener(TaskLoaderListener listener) {
        this.listener = listener;
    }

    public Task loadTask(String taskId) {
        return IMOApp.getInstance().getTeamplusManager().getTaskById(taskId);
    }

    public void fetchTaskAsync(String taskId) {
        new TaskFetcher(this).execute(new String[]{taskId});
    }
}
