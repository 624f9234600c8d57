/*
 * Runs on the UI handler after the password is set: it shows a success toast, closes the reset
 * activity and opens the main activity using the reset activity's context.
 */
package com.elretor.module.login;

import android.content.Context;

import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

/**
 * 设置密码成功任务类
 * 负责在UI线程中处理设置密码成功的UI展示和页面跳转
 */
class SetPwdSuccessRunnable implements Runnable {
    /** SetPwdCallback实例，用于访问回调参数 */
    final SetPwdCallback outer;

    /**
     * 构造函数
     * @param caller SetPwdCallback实例
     */
    SetPwdSuccessRunnable(SetPwdCallback caller) {
        this.outer = caller;
    }

    /**
     * 运行任务，处理设置密码成功的UI展示和页面跳转
     */
    @Override
    public void run() {
        ToastUtil.showCustomToastView(outer.activity.mContext, "", "重置密码成功", 0, true);
        outer.activity.finish();
        IMOApp.getInstance().goMainActivityCurrent(outer.activity.mContext);
    }
}
