/*
 * Runnable that enables the allow-look setting item again, the counterpart of the disable
 * runnable.
 */
package com.elretor.templus.ui;

class TaskSettingsEnableRunnable implements Runnable {
    final TaskSettingsActivity activity;

    TaskSettingsEnableRunnable(TaskSettingsActivity taskSettingsActivity) {
        activity = taskSettingsActivity;
    }

    @Override
    public void run() {
        activity.allowLookItem.setEnabled(true);
    }
}
