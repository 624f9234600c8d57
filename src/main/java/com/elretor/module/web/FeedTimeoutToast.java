/*
 * Runnable posted when the account lookup times out; it shows a short toast from the R.string.err
 * resource and passes 0 as the first resource argument.
 */
package com.elretor.module.web;

import android.widget.Toast;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class FeedTimeoutToast implements Runnable {
    final FeedAccountCallback callback;
    FeedTimeoutToast(FeedAccountCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        ToastUtil.showCustomToastResources(callback.listener.activity.getApplicationContext(), 0, R.string.err, Toast.LENGTH_SHORT, false);
    }
}
