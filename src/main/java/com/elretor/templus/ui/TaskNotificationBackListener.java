/*
 * Click listener whose every click simply finishes the notification activity, acting as its back
 * button.
 */
package com.elretor.templus.ui;

import android.view.View;

/**
 * 返回 监听器
 */
class TaskNotificationBackListener implements View.OnClickListener {
    final TaskNotificationActivity activity;

    TaskNotificationBackListener(TaskNotificationActivity taskNotificationActivity) {
        activity = taskNotificationActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
