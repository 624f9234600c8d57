package com.elretor.module.login;

import android.view.View;

/**
 * 确认按钮监听器类
 * 响应确认按钮点击事件，调用 InitUserPwdActivity.submitReset() 方法提交密码重置
 */
class ConfirmClickListener implements View.OnClickListener {
    /** InitUserPwdActivity 实例，用于调用密码重置方法 */
    final InitUserPwdActivity activity;

    /**
     * 构造函数
     * @param activity InitUserPwdActivity 实例
     */
    ConfirmClickListener(InitUserPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理确认按钮的点击事件
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // This listener adds no checks. Validation, if any, belongs to submitReset.
        activity.submitReset();
    }
}
