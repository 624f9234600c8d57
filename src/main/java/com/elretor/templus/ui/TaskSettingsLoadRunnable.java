/*
 * Runnable that applies a loaded setting to the allow-look item and then lets the switch listener
 * send changes.
 */
package com.elretor.templus.ui;

import com.elretor.templus.base.IndexedTask;
import com.elretor.templus.base.TaskCounter;

class TaskSettingsLoadRunnable implements Runnable {
    final TaskSettingsActivity activity;
    final IndexedTask item;

    TaskSettingsLoadRunnable(TaskSettingsActivity taskSettingsActivity, IndexedTask node) {
        activity = taskSettingsActivity;
        item = node;
    }

    @Override
    public void run() {
        TaskCounter task = (TaskCounter) item.getTask();
        int count = task.getCount();
        activity.allowLook = true;
        // A count of 0 checks the item and any other count unchecks it; allowLook was set to true
        // first, so later toggles are sent.
        if (count == 0) {
            activity.allowLookItem.setChecked(true);
        } else {
            activity.allowLookItem.setChecked(false);
        }
    }
}
