package com.elretor.module.login;

import com.elretor.common.bindphone.VerifyPhoneListener;

/**
 * 验证手机号回调类
 * 负责处理验证手机号的异步回调，包括验证成功和失败的情况
 */
class VerifyPhoneCallback implements VerifyPhoneListener {
    /** DynamicCodeLoginActivity实例 */
    final DynamicCodeLoginActivity activity;

    /**
     * 构造函数
     * @param activity DynamicCodeLoginActivity实例
     */
    VerifyPhoneCallback(DynamicCodeLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 验证手机号成功回调方法
     * 根据是否有待确认操作，更新手机号、UI和界面状态，并启动倒计时
     * @param phone 验证成功的手机号
     */
    @Override
    public void onVerifyPhoneSuccess(String phone) {
        // Runs on the thread that delivers the callback and writes activity fields without posting
        // to the UI handler, unlike the failure path.
        this.activity.phoneNumber = phone;
        // A resend (hasPendingCheck true) stays on the current screen. Only a first request moves
        // to the login UI.
        if(!this.activity.hasPendingCheck) {
            this.activity.notifyLoginUi();
        }
        // Cleared on every success, so the next non-resend request notifies the UI again.
        this.activity.hasPendingCheck = false;
        this.activity.startCountDown();
    }

    /**
     * 验证手机号失败回调方法
     * 在主线程中处理验证失败的情况
     * @param phone 验证的手机号
     * @param code 失败代码
     * @param error 错误信息
     */
    @Override
    public void onVerifyPhoneFail(final String phone, final int code, final String error) {
        activity.getMyUIHandler().post(new VerifyPhoneFailRunnable(this, code, phone, error));
    }
}
