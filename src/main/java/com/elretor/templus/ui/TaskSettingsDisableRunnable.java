/*
 * Runnable that disables the allow-look setting item, so it cannot be toggled until it is enabled
 * again.
 */
package com.elretor.templus.ui;

class TaskSettingsDisableRunnable implements Runnable {
    final TaskSettingsActivity activity;

    TaskSettingsDisableRunnable(TaskSettingsActivity taskSettingsActivity) {
        activity = taskSettingsActivity;
    }

    @Override
    public void run() {
        activity.allowLookItem.setEnabled(false);
    }
}
