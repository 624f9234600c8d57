/*
 * Runnable that shows the network error toast from the task_net_err string, using the sort
 * activity's application context.
 */
package com.elretor.templus.ui;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class TaskListSortErrorRunnable implements Runnable {
    final TaskListSortActivity activity;

    TaskListSortErrorRunnable(TaskListSortActivity taskListSortActivity) {
        activity = taskListSortActivity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastDetailRes(activity.getApplicationContext(),
                R.string.task_net_err, 0, false);
    }
}
