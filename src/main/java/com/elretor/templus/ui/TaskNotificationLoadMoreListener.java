/*
 * Load-more listener that asks the notification activity for the next page by calling loadNotices
 * with refresh set to false.
 */
package com.elretor.templus.ui;

/**
 * 加载更多 监听器
 */
class TaskNotificationLoadMoreListener implements AutoListView.OnLoadListener {
    final TaskNotificationActivity activity;

    TaskNotificationLoadMoreListener(TaskNotificationActivity taskNotificationActivity) {
        activity = taskNotificationActivity;
    }

    @Override
    public void onLoad() {
        activity.loadNotices(false);
    }
}
