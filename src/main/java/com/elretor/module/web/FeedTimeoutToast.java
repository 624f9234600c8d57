package com.elretor.module.web;

import android.widget.Toast;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class FeedTimeoutToast implements Runnable {
    final FeedAccountCallback a;
    FeedTimeoutToast(FeedAccountCallback a) {
        this.a = a;
    }
    @Override
    public void run() {
        ToastUtil.showCustomToastResources(a.a.a.getApplicationContext(), 0, R.string.err, Toast.LENGTH_SHORT, false);
    }
}
