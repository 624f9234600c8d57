/*
 * Posted when the share image download fails. It shows a failure toast and records shareResult as
 * 1, which finish returns.
 */
package com.elretor.module.shared;

import com.elretor.util.ToastUtil;

class ShareFailRunnable implements Runnable {
    final IMOShareActivity activity;

    ShareFailRunnable(IMOShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastTitleRes(activity.getApplicationContext(), 0,
                "分享失败", 0, false);
        activity.shareResult = 1;
    }
}
