/*
 * Applies one loaded page of tasks to the other-tasks screen. It hides the no-permission view and
 * checks that the page belongs to the activity's current cid and userId. It then either shows the
 * empty view or refreshes or appends the list rows.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.templus.task.Task;
import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskPageResult;

import java.util.List;

class LoadResultRunnable implements Runnable{

    final OtherTasksActivity activity;

    final IndexedTask result;

    LoadResultRunnable(OtherTasksActivity activity, IndexedTask result){
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        activity.noPermissionView.setVisibility(View.GONE);
        TaskPageResult taskPageResult = (TaskPageResult) result.getTask();
        // The page index is compared with activity.cid and the page size with activity.userId, and
        // getTotal is read as the page number.
        int cid = taskPageResult.getPageIndex();
        int uid = taskPageResult.getPageSize();
        // ignore results that belong to another user
        if (activity.cid == cid && activity.userId == uid) {
            int currentPage = taskPageResult.getTotal();
            taskPageResult.getCount();
            List<Task> list = taskPageResult.getItems();
            // The empty view appears only when the page has no items and the adapter is already
            // empty; an empty later page keeps the rows already shown.
            if ((list == null || list.size() <= 0) && activity.adapter.getCount() <= 0) {
                activity.listView.setVisibility(View.GONE);
                activity.noTasksView.setVisibility(View.VISIBLE);
            } else {
                activity.noTasksView.setVisibility(View.GONE);
                activity.listView.setResultSize(list == null ? 0 : list.size());
                // Page 2 or higher is appended at the current count, which insertTasks keeps as
                // the end position; page 1 or lower replaces all rows. A null list adds nothing,
                // since insertTasks returns early on null.
                if (currentPage > 1) {
                    activity.listView.onLoadComplete();
                    activity.adapter.insertTasks(activity.adapter.getCount(), list);
                } else {
                    activity.listView.onRefreshComplete();
                    activity.adapter.clear();
                    activity.adapter.insertTasks(0, list);
                }
                activity.adapter.notifyDataSetChanged();
            }
        }
    }
}
