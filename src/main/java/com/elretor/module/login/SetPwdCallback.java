/*
 * Receives the password-set result for the reset activity. On success it saves the new password to
 * the login cache, starts a connection tagged CONNECT_AFTER_SET_PWD, saves the current account's
 * login info and calls PendingCallbacks.request with null. It then posts SetPwdSuccessRunnable to
 * the activity's handler. A failure only posts SetPwdFailRunnable with the HTTP status.
 */
package com.elretor.module.login;

import com.elretor.common.bindphone.SetPwdListener;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.LoginUtil;
import com.elretor.util.PendingCallbacks;

/**
 * 设置密码回调类
 * 负责处理设置密码的异步回调，包括设置密码成功和失败的情况
 */
class SetPwdCallback implements SetPwdListener {
    /** InitUserPwdActivity实例 */
    final InitUserPwdActivity activity;

    /**
     * 构造函数
     * @param activity InitUserPwdActivity实例
     */
    SetPwdCallback(InitUserPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * 设置密码成功回调方法
     * 保存新密码，连接服务器，保存当前账号的登录信息，并在主线程中处理成功情况
     * @param phone 手机号
     * @param newPassword 新密码
     */
    @Override
    public void onSetPwdSuccess(String phone, String newPassword) {
        LocalCacheHelper.getInstance().getLoginCache().savePassword(newPassword);
        IMOApp.getInstance().getConnectLogic().connect(NetworkConstants.CONNECT_AFTER_SET_PWD);
        LoginUtil.saveLoginInfo(IMOApp.getInstance().getUserManager().getCurrentAccount());
        PendingCallbacks.request(null);

        // The waiting dialog is hidden here, before the success runnable is posted; the failure
        // path hides it inside its posted runnable instead.
        this.activity.HideWaitingDialog();
        activity.getMyUIHandler().post(new SetPwdSuccessRunnable(this));
    }

    /**
     * 设置密码失败回调方法
     * 在主线程中处理设置密码失败的情况
     * @param phone 手机号
     * @param newPassword 新密码
     * @param httpStatusCode HTTP状态码
     * @param httpError HTTP错误信息
     */
    @Override
    public void onSetPwdFail(String phone, String newPassword, int httpStatusCode, String httpError) {
        // Only the status code is passed on; the phone, password and error text are dropped, and
        // the runnable decides from the code whether to show a toast.
        activity.getMyUIHandler().post(new SetPwdFailRunnable(this, httpStatusCode));
    }
}
