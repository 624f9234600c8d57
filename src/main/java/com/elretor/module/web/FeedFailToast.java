/*
 * Runnable posted after a failed account lookup; it shows a short toast with fixed Chinese failure
 * text and an empty first text argument.
 */
package com.elretor.module.web;

import android.widget.Toast;

import com.elretor.util.ToastUtil;

class FeedFailToast implements Runnable {
    final FeedAccountCallback callback;
    FeedFailToast(FeedAccountCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        ToastUtil.showCustomToastView(callback.listener.activity.getApplicationContext(), "", "获取失败", Toast.LENGTH_SHORT, false);
    }
}
