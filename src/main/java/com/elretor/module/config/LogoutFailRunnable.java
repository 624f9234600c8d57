/*
 * Runnable that shows an error toast with the wrong-network message, using the system settings
 * screen's context.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class LogoutFailRunnable implements Runnable {
    final SystemSetActivity activity;

    LogoutFailRunnable(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(this.activity.mContext, R.string.err, R.string.wrong_net, 0, false);
    }
}
