package com.elretor.module.login;

import android.content.Intent;
import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

/**
 * 注册按钮监听器类
 * 响应注册按钮点击事件，跳转到 RegisterActivity 进行用户注册
 * 并传递当前手机号给注册页面
 */
class RegisterClickListener2 implements View.OnClickListener {
    /** DynamicCodeLoginActivity 实例，用于跳转到注册页面 */
    final DynamicCodeLoginActivity activity;
    /** 确认取消对话框，用于关闭对话框 */
    final ConfirmCancelDialog dialog;

    /**
     * 构造函数
     * @param activity DynamicCodeLoginActivity 实例
     * @param dialog 确认取消对话框实例
     */
    RegisterClickListener2(DynamicCodeLoginActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * 处理注册按钮点击事件
     * 跳转到 RegisterActivity 进行注册，传递当前手机号，并关闭当前页面和对话框
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.mContext, RegisterActivity.class);
        // The "number" key is what RegisterActivity receives. A null phoneNumber is passed as is.
        intent.putExtra("number", this.activity.phoneNumber);
        activity.startActivity(intent);
        // The dialog is dismissed before finish, because a dialog still showing when its activity
        // finishes leaks its window.
        this.dialog.dismiss();
        activity.finish();
    }
}
