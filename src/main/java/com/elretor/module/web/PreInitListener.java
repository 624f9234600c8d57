/*
 * Callback for QbSdk.preInit in WebContentActivity. When view initialization finishes, it logs the
 * seconds since installViews and posts message 1, which makes the activity build its web view. For
 * example, 2500 ms is logged as 2.5.
 */
package com.elretor.module.web;

import com.elretor.util.AppLog;
import com.tencent.smtt.sdk.QbSdk;

class PreInitListener implements QbSdk.PreInitCallback {
    final WebContentActivity activity;
    PreInitListener(WebContentActivity activity) {
        this.activity = activity;
    }
    public void onViewInitFinished() {
        AppLog.logError("WebContentActivity", (new StringBuilder()).append("x5初始化使用了").append((float)(System.currentTimeMillis() - activity.startTime) / 1000F).append("秒").toString());
        activity.getMyUIHandler().sendEmptyMessageDelayed(1, 0);
    }
    public void onCoreInitFinished() {
        AppLog.logError("WebContentActivity", "onCoreInitFinished");
    }
}
