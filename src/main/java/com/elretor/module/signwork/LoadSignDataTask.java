/*
 * Reads the stored sign records into the activity's records field, then asks the activity to
 * rebuild its record list.
 */
package com.elretor.module.signwork;

import com.elretor.database.ChatDataManager;
import com.elretor.util.TaskManager;

class LoadSignDataTask extends TaskManager.Task {
    final SignWorkActivity activity;

    LoadSignDataTask(SignWorkActivity activity, TaskManager taskManager) {
        // Task is an inner class of TaskManager, so it has to be constructed against an enclosing
        // TaskManager instance.
        taskManager.super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        activity.records = ChatDataManager.getInstance().getSignRecords();
        return null;
    }

    @Override
    protected void onComplete() {
    }

    @Override
    protected void onResult(Object data) {
        activity.updateRecordList();
    }
}
