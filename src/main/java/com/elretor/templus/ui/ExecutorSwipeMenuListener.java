/*
 * Handles a tap on a row's swipe menu item by asking the Teamplus manager to remove that row's
 * executor from the task. When the task has exactly one executor, a dialog says a task needs at
 * least one executor and nothing is sent.
 */
package com.elretor.templus.ui;

import android.widget.ImageView;

import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

class ExecutorSwipeMenuListener implements
        SwipeMenuListView.MenuItemClickListener {
    final ExecutorActivity activity;

    ExecutorSwipeMenuListener(ExecutorActivity executorActivity) {
        activity = executorActivity;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index, ImageView displaySelect) {
        if (activity.executors.size() == 1) {
            ConfirmDialog dialog = new ConfirmDialog(activity.mContext);
            dialog.setMessage("任务必须至少有一个执行者");
            dialog.show();
        } else {
            // The position indexes activity.executors directly, so the list and the rows must stay
            // in the same order.
            UserBaseInfo user = (UserBaseInfo) activity.executors
                    .get(position);
            List<UserBaseInfo> users = new ArrayList();
            users.add(user);
            IMOApp.getInstance().getTeamplusManager()
                    .removeExecutors(users, activity.taskId);
        }
        return false;
    }
}
