/*
 * Shows a toast with an empty title and a fixed relogin-failed message on the activity's context.
 * It changes no state and does not close the waiting dialog.
 */
package com.elretor.module.config;

import com.elretor.util.ToastUtil;

class ReloginFailedRunnable implements Runnable {
    final UserSettingCorpActivity activity;

    ReloginFailedRunnable(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastView(this.activity.mContext, "", "重新登录失败", 0, false);
    }
}
