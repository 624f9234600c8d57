package com.elretor.module.login;

import com.elretor.common.bindphone.CodeVerifyListener;

/**
 * 验证码校验回调类
 * 负责处理验证码校验的异步回调，包括成功和失败的情况
 */
class SendCodeCallback implements CodeVerifyListener {
    /** DynamicCodeLoginActivity实例 */
    final DynamicCodeLoginActivity activity;

    /**
     * 构造函数
     * @param activity DynamicCodeLoginActivity实例
     */
    SendCodeCallback(DynamicCodeLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 验证码验证成功回调方法
     * 设置账号名称并调用登录成功方法
     * @param socketRequestId Socket请求ID
     * @param loginName 登录名称
     */
    @Override
    public void onCodeVerifySuccess(String socketRequestId, String loginName) {
        // Stored before onLoginSuccess so that method sees the returned login name.
        this.activity.accountName = loginName;
        this.activity.onLoginSuccess();
    }

    /**
     * 验证码验证失败回调方法
     * 在主线程中处理验证码验证失败的情况
     * @param socketRequestId Socket请求ID
     * @param loginName 登录名称
     * @param failNo 失败代码
     * @param failContent 失败内容
     */
    @Override
    public void onCodeVerifyFail(String socketRequestId, String loginName, final int failNo, final String failContent) {
        // Only the code and text reach the UI thread. socketRequestId and loginName are dropped.
        activity.getMyUIHandler().post(new SendCodeFailRunnable(this, failNo, failContent));
    }
}
