/*
 * Forwards each login result from the login task to the login activity's OnLoginResult unchanged,
 * and holds no state beyond the activity reference.
 */
package com.elretor.module.login;

import com.elretor.task.LoginResult;
import com.elretor.task2.LoginTask;

/**
 * 登录结果监听器类
 * 负责处理LoginTask的登录结果回调，将结果传递给LoginActivity进行处理
 */
class LoginResultListener implements LoginTask.LoginResultListener {
    /** LoginActivity实例 */
    final LoginActivity activity;

    /**
     * 构造函数
     * @param activity LoginActivity实例
     */
    LoginResultListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 登录结果回调方法
     * 将登录结果传递给OnLoginResult方法进行处理
     * @param result 登录结果
     */
    @Override
    public void onLoginResult(LoginResult result) {
        this.activity.OnLoginResult(result);
    }
}
