/*
 * Shows the task_net_err toast after a group check times out, using the application context.
 */
package com.elretor.module.config.qrcode;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class GroupTimeOutToastTask implements Runnable {
    final GroupCheckCallback callback;

    GroupTimeOutToastTask(GroupCheckCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(callback.activity.getApplication(), 0, R.string.task_net_err, 0, false);
    }
}
