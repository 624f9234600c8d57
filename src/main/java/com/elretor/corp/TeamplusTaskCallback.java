/*
 * Listener for a WorkTask started by TeamplusTaskAsyncTask. It wraps the finished Task in a new
 * TaskSnapshot and passes it to TeamplusManager through the async task's controller field. Success
 * sends response 0; timeout and failure both send response 1.
 */
package com.elretor.corp;

import com.elretor.global.IMOApp;
import com.elretor.templus.base.TaskSnapshot;
import com.elretor.templus.base.WorkTask;
import com.elretor.templus.task.Task;
import com.elretor.templus.task.TaskItem;

class TeamplusTaskCallback implements WorkTask.WorkTaskListener {

    final TeamplusTaskAsyncTask controller;

    TeamplusTaskCallback(TeamplusTaskAsyncTask teamplusTaskAsyncTask) {
        this.controller = teamplusTaskAsyncTask;
    }

    @Override
    public void onTimeOut(Task task) {
        TaskSnapshot taskSnapshot = new TaskSnapshot();
        taskSnapshot.setTemplate(task);
        controller.controller.dispatchTaskResponse(1, taskSnapshot);
    }

    @Override
    public void onSuccess(Task task) {
        // The task is saved and then updated in the database, and its creation time is stored as a
        // string under "new_task_time_key" before listeners are told.
        controller.controller.saveTaskToDb(task);
        controller.controller.updateTaskInDb(task);
        IMOApp.getInstance().getWorkBenchManager().putString("new_task_time_key", "" + task.getCreateTime());
        TaskSnapshot taskSnapshot = new TaskSnapshot();
        taskSnapshot.setTemplate(task);
        controller.controller.dispatchTaskResponse(0, taskSnapshot);
    }

    @Override
    public void onFailed(Task task, TaskItem taskItem) {
        TaskSnapshot taskSnapshot = new TaskSnapshot();
        taskSnapshot.setTemplate(task);
        // The failing TaskItem is not passed on; listeners see only the task.
        controller.controller.dispatchTaskResponse(1, taskSnapshot);
    }
}
