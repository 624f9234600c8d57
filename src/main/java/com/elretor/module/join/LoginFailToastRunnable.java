/*
 * Shows a login-failure error toast and then finishes BindPhoneActivity in the same run.
 */
package com.elretor.module.join;

import com.elretor.R;
import com.elretor.util.ToastUtil;

/**
 * 登录失败吐司
 */
class LoginFailToastRunnable implements Runnable {
    final BindPhoneActivity activity;

    LoginFailToastRunnable(BindPhoneActivity bindPhoneActivity) {
        this.activity = bindPhoneActivity;
    }

    @Override
    public void run() {
        ToastUtil.showCustomToastTitleRes(activity.mContext, R.string.err, "登录失败", 0, false);
        activity.finish();
    }
}
