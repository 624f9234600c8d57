/*
 * Shows a toast with an empty title and a hard-coded Chinese message, not a string resource,
 * saying that changing the task description failed.
 */
package com.elretor.templus.ui;

import com.elretor.util.ToastUtil;

class ModifyDescFailRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    ModifyDescFailRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastView(activity.mContext, "", "修改任务描述失败", 0, false);
    }
}
