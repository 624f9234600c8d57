package com.elretor.module.web;

import android.widget.Toast;

import com.elretor.util.ToastUtil;

class FeedFailToast implements Runnable {
    final FeedAccountCallback a;
    FeedFailToast(FeedAccountCallback a) {
        this.a = a;
    }
    @Override
    public void run() {
        ToastUtil.showCustomToastView(a.a.a.getApplicationContext(), "", "获取失败", Toast.LENGTH_SHORT, false);
    }
}
