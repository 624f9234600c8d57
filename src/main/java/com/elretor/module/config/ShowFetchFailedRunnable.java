/*
 * Runnable that shows a toast saying the fetch failed, with an empty title and the application
 * context; the stored callback is not used.
 */
package com.elretor.module.config;

import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

class ShowFetchFailedRunnable implements Runnable {
    final FeedAccountCallback task;

    ShowFetchFailedRunnable(FeedAccountCallback callback) {
        this.task = callback;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastView(IMOApp.getInstance(), "", "获取失败", 0, false);
    }
}
