/*
 * Stores a creation time off the main thread under "new_task_time_key".
 * TaskListFragment.getNewTaskTime reads it back to place the new-task divider.
 */
package com.elretor.templus.ui.fragment;

import android.os.AsyncTask;

import com.elretor.global.IMOApp;

class SaveTaskTimeTask extends AsyncTask<Long,Void,Void> {
    final TaskListFragment fragment;

    SaveTaskTimeTask(TaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Long... works) {
        IMOApp.getInstance().getWorkBenchManager().putString("new_task_time_key", String.valueOf(works[0]));
        return null;
    }
}
