/*
 * Resends the login code: it asks the login manager to verify the phone again, starts the
 * countdown, labels the button with a 60s suffix and disables it.
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.R;

/**
 * 重新发送验证码按钮监听器类
 * 负责处理重新发送验证码按钮的点击事件，请求新的验证码并启动倒计时
 */
class ResendCodeClickListener implements View.OnClickListener {
    /** DynamicCodeLoginActivity实例 */
    final DynamicCodeLoginActivity activity;

    /**
     * 构造函数
     * @param activity DynamicCodeLoginActivity实例
     */
    ResendCodeClickListener(DynamicCodeLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理重新发送验证码按钮的点击事件
     * 设置待检查标记，请求新的验证码，启动倒计时，并禁用按钮
     * @param v 点击的视图
     */
    @Override
    public void onClick(View v) {
        // The flag is set before the request so that VerifyPhoneCallback skips notifyLoginUi for a
        // resend and then clears the flag.
        this.activity.hasPendingCheck = true;
        this.activity.loginManager.verifyPhone(this.activity.phoneNumber, true);
        this.activity.startCountDown();
        this.activity.resendCodeView.setText(this.activity.getResources().getString(R.string.resend_code) + "（60s）");
        this.activity.resendCodeView.setEnabled(false);
    }
}
