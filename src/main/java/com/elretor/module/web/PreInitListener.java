package com.elretor.module.web;

import com.elretor.util.AppLog;
import com.tencent.smtt.sdk.QbSdk;

class PreInitListener implements QbSdk.PreInitCallback {
    final WebContentActivity a;
    PreInitListener(WebContentActivity a) {
        this.a = a;
    }
    public void onViewInitFinished() {
        AppLog.logError("WebContentActivity", (new StringBuilder()).append("x5初始化使用了").append((float)(System.currentTimeMillis() - a.startTime) / 1000F).append("秒").toString());
        a.getMyUIHandler().sendEmptyMessageDelayed(1, 0);
    }
    public void onCoreInitFinished() {
        AppLog.logError("WebContentActivity", "onCoreInitFinished");
    }
}
