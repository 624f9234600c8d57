/*
 * Remove-button listener for one row that removes nothing itself; it opens that row's swipe menu
 * in the activity's list view.
 */
package com.elretor.templus.ui;

import android.view.View;

/**
 * 监听"移除"按钮事件
 */
class ExecutorRemoveClickListener implements View.OnClickListener {
    final ExecutorActivity.ExecutorAdapter holder;
    final int position;

    ExecutorRemoveClickListener(ExecutorActivity.ExecutorAdapter executorAdapter, int pos) {
        holder = executorAdapter;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be the ExecutorActivity, or this cast throws.
        ExecutorActivity activity = (ExecutorActivity) holder.context;
        activity.listView.openMenu(position);
    }
}
