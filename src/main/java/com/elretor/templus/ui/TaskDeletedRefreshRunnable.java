/*
 * Shows the toast saying the task was already deleted, then ends the activity with
 * finishWithResult(true). Its body matches TaskDeletedToastRunnable.
 */
package com.elretor.templus.ui;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class TaskDeletedRefreshRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    TaskDeletedRefreshRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastDetailRes(activity.mContext, R.string.task_already_delete, 0, false);
        activity.finishWithResult(true);
    }
}
