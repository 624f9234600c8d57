package com.elretor.module.login;

import android.view.View;

/**
 * 提交按钮监听器类
 * 响应提交按钮点击事件，调用 DynamicCodeLoginActivity.onNextClicked() 方法处理下一步逻辑
 */
class SubmitClickListener implements View.OnClickListener {
    /** DynamicCodeLoginActivity 实例，用于调用下一步处理方法 */
    final DynamicCodeLoginActivity activity;

    /**
     * 构造函数
     * @param activity DynamicCodeLoginActivity 实例
     */
    SubmitClickListener(DynamicCodeLoginActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理提交按钮的点击事件
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Only forwards the click. All next-step logic lives in onNextClicked, including what it
        // does at each step.
        activity.onNextClicked();
    }
}
