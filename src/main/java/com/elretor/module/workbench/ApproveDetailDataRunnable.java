/*
 * Holds a key and a value captured at construction and, when run, hands both unchanged to the
 * activity's saveData, so the save can be queued as a Runnable.
 */
package com.elretor.module.workbench;

class ApproveDetailDataRunnable implements Runnable {

    final ApproveDetailActivity activity;
    final String key;
    final String value;

    ApproveDetailDataRunnable(ApproveDetailActivity activity, String key, String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    @Override
    public void run() {
        activity.saveData(key, value);
    }
}
