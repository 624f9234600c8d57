/*
 * Shows the task_completed_refuse_modify toast through the activity's context when run; it does
 * exactly what CompletedRefuseRunnable does.
 */
package com.elretor.templus.ui;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class CompletedRefuseToastRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    CompletedRefuseToastRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastDetailRes(activity.mContext, R.string.task_completed_refuse_modify, 0, false);
    }
}
