/*
 * Click listener whose every click simply finishes the task list sort activity, acting as its back
 * button.
 */
package com.elretor.templus.ui;

import android.view.View;

/**
 * 返回 监听器
 */
class TaskListSortBackListener implements View.OnClickListener {
    final TaskListSortActivity activity;

    TaskListSortBackListener(TaskListSortActivity taskListSortActivity) {
        activity = taskListSortActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
