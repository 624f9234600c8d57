/*
 * Starts a search task for each non-empty text typed into the GroupsActivity search bar; null or
 * empty text brings back the pop view instead.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.task2.TaskScheduler;
import com.elretor.view.SearchBarView;

class SearchTextListener implements SearchBarView.SearchListener {
    final GroupsActivity activity;

    SearchTextListener(GroupsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearch(View view, String text) {
        if (text != null && text.length() > 0) {
            // Only the task's input is trimmed: "  ab " becomes "ab", and text made only of spaces
            // passes the check and is sent as "".
            TaskScheduler.startDefaultStringTask(text.trim());
        } else {
            activity.showPopView();
        }
    }
}
