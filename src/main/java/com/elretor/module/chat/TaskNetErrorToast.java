/*
 * Runnable that JoinGroupCallback posts when the cancel-join request times out; it shows the
 * task_net_err toast with the application instance.
 */
package com.elretor.module.chat;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

class TaskNetErrorToast implements Runnable
{
    final JoinGroupCallback callback;

    TaskNetErrorToast(JoinGroupCallback callbk) {
        this.callback = callbk;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(IMOApp.getInstance(), 0, R.string.task_net_err, 0, false);
    }
}
