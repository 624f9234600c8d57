/*
 * Builds the contact sections off the UI thread, then installs them into the activity: the
 * label-to-position map, the adapter items and a side bar refresh.
 */
package com.elretor.module.phonebook.companybook;

import com.elretor.util.TaskManager;

import java.util.ArrayList;
import java.util.Map;

class LoadContactsTask extends TaskManager.Task {
    final InviteColleaguesFromContactsActivity activity;

    LoadContactsTask(InviteColleaguesFromContactsActivity inviteColleaguesFromContactsActivity, TaskManager taskManager) {
        taskManager.super();
        this.activity = inviteColleaguesFromContactsActivity;
    }

    /**
     * The untyped overrides forward to the typed versions, and the casts assume the task runs with
     * Void arguments and an array result.
     */
    @Override
    protected Object doInBackground(Object[] args) {
        return doInBackground((Void[]) args);
    }

    @Override
    protected void onResult(Object result) {
        onResult((Object[]) result);
    }

    protected Object[] doInBackground(Void... args) {
        return this.activity.buildContactSections();
    }

    // The result holds the item list and the label-to-position map.
    protected void onResult(Object[] result) {
        // Results that arrive after the activity began finishing are dropped.
        if (!this.activity.isFinishing()) {
            ArrayList items = (ArrayList) result[0];
            Map labelPositions = (Map) result[1];
            // The map is cleared before putAll so letters absent from the new list no longer point
            // at old positions.
            this.activity.labelIndexMap.clear();
            this.activity.labelIndexMap.putAll(labelPositions);
            this.activity.contactAdapter.setItems(items);
            this.activity.contactAdapter.notifyDataSetChanged();
            this.activity.refreshSideBar();
        }
    }

    @Override
    protected void onComplete() {
    }
}
