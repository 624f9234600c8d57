/*
 * Shows the task_completed_refuse_modify toast through the activity's context when run; its body
 * is the same as CompletedRefuseToastRunnable's.
 */
package com.elretor.templus.ui;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class CompletedRefuseRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    CompletedRefuseRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastDetailRes(activity.mContext, R.string.task_completed_refuse_modify, 0, false);
    }
}
