/*
 * When run, shows a custom toast with the message 网络不给力 on the other-tasks activity through
 * ToastUtil.
 */
package com.elretor.templus.ui;

import com.elretor.util.ToastUtil;

class ShowNetworkErrorRunnable implements Runnable{

    final OtherTasksActivity activity;

    ShowNetworkErrorRunnable(OtherTasksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastView(activity, "网络不给力", "", 0, false);
    }
}
