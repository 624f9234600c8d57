/*
 * Shows the task_net_err string as the toast's title resource, with an empty detail, and uses the
 * activity itself rather than mContext as the context.
 */
package com.elretor.templus.ui;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class NetErrorToastRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    NetErrorToastRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastTitleRes(activity, R.string.task_net_err, "", 0, false);
    }
}
