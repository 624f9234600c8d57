/*
 * Shows the task_delete_sucess toast through the activity's context. Like UrgedToastRunnable, and
 * unlike the other toast runnables here, it passes true as the final argument.
 */
package com.elretor.templus.ui;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class DeleteSuccessRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    DeleteSuccessRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastDetailRes(activity.mContext, R.string.task_delete_sucess, 0, true);
    }
}
