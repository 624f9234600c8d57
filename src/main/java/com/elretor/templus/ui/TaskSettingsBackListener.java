/*
 * Click listener whose every click simply finishes the task settings activity, acting as its back
 * button.
 */
package com.elretor.templus.ui;

import android.view.View;

/**
 * 返回 监听器
 */
class TaskSettingsBackListener implements View.OnClickListener {
    final TaskSettingsActivity activity;

    TaskSettingsBackListener(TaskSettingsActivity taskSettingsActivity) {
        activity = taskSettingsActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
