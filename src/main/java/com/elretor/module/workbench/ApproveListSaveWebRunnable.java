/*
 * Captures a key and a value and, when run, forwards both unchanged to the activity's
 * saveDataForWeb, so the save can be queued as a Runnable.
 */
package com.elretor.module.workbench;

class ApproveListSaveWebRunnable implements Runnable {

    final ApproveListActivity activity;
    final String key;
    final String value;

    ApproveListSaveWebRunnable(ApproveListActivity activity, String key, String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        activity.saveDataForWeb(key, value);
    }
}
