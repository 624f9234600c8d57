/*
 * Shows an error toast with the fixed relogin-failure text on CreateCorpActivity's context; it
 * keeps no state and does not finish the activity.
 */
package com.elretor.module.join;

import com.elretor.util.ToastUtil;

/**
 * 重新登录失败
 */
class ReloginFailToastRunnable implements Runnable {

    final CreateCorpActivity activity;

    ReloginFailToastRunnable(CreateCorpActivity createCorpActivity) {
        this.activity = createCorpActivity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastView(activity.mContext, "", "重新登录失败", 0, false);
    }
}
