/*
 * Background load for the collected-contacts screen. doInBackground calls the activity's
 * loadCollectedList off the UI thread. onResult then hands the returned list to the activity's
 * adapter, notifies it, and updates the empty view.
 */
package com.elretor.module.phonebook.personalbook;

import com.elretor.util.AppLog;
import com.elretor.util.TaskManager;

import java.util.List;

class LoadContactsTask extends TaskManager.Task {
    final CollectedContactsActivity activity;

    LoadContactsTask(CollectedContactsActivity activity0, TaskManager taskmanager) {
        // TaskManager.Task is an inner class, so this qualified super call binds the task to the
        // supplied TaskManager instance.
        taskmanager.super();
        activity = activity0;
    }

    @Override
    protected Object doInBackground(Object args[]) {
        return loadContacts((Void[]) args);
    }

    @Override
    protected void onResult(Object result) {
        showContacts((List) result);
    }

    protected List loadContacts(Void args[]) {
        return activity.loadCollectedList();
    }

    protected void showContacts(List list) {
        activity.adapter.setItems(list);
        activity.adapter.notifyDataSetChanged();
        activity.updateEmptyView();
        AppLog.logError("CollectedContactsActivity", "onPostResut()----------------");
    }

    @Override
    protected void onComplete() {
    }
}
