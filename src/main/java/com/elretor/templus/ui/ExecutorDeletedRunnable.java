/*
 * Runnable that, when run, shows a custom toast on the executor activity's context saying the task
 * has been deleted.
 */
package com.elretor.templus.ui;

import com.elretor.util.ToastUtil;

class ExecutorDeletedRunnable implements Runnable {
    final ExecutorActivity activity;

    ExecutorDeletedRunnable(ExecutorActivity executorActivity) {
        activity = executorActivity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastView(activity.mContext, "",
                "任务被删除", 0, false);
    }
}
