/*
 * Pull-to-refresh listener that reloads the notifications from the newest by calling loadNotices
 * with refresh set to true.
 */
package com.elretor.templus.ui;

/**
 * 下拉刷新 监听器
 */
class TaskNotificationRefreshListener implements AutoListView.OnRefreshListener {
    final TaskNotificationActivity activity;

    TaskNotificationRefreshListener(TaskNotificationActivity taskNotificationActivity) {
        activity = taskNotificationActivity;
    }

    @Override
    public void onRefresh() {
        activity.loadNotices(true);
    }
}
