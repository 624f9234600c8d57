/*
 * Handles the log-out click on the password reset activity: it reports a client_event tracking
 * event named from the TrackEvent enum, then closes the activity.
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

/**
 * 登出按钮监听器类
 * 响应登出按钮点击事件，记录事件并关闭页面
 */
class LogoutClickListener implements View.OnClickListener {
    /** InitUserPwdActivity 实例，用于关闭页面 */
    final InitUserPwdActivity activity;

    /**
     * 构造函数
     * @param activity InitUserPwdActivity 实例
     */
    LogoutClickListener(InitUserPwdActivity activity) {
        this.activity = activity;
    }

    /**
     * 处理登出按钮的点击事件
     * 报告事件并关闭页面
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.force_change_password_reset_your_password_log_out_click));
        // Only the activity is closed here; this listener touches no account or session state.
        activity.finish();
    }
}
