/*
 * Runnable that shows the toast with the generic err string for FeedAccountCallback, using the
 * application context; run does not read the stored callback.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

class ShowErrorToastRunnable implements Runnable {
    final FeedAccountCallback task;

    ShowErrorToastRunnable(FeedAccountCallback callback) {
        this.task = callback;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastResources(IMOApp.getInstance(), 0, R.string.err, 0, false);
    }
}
