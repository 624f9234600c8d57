/*
 * Holds one string and passes it to the activity's loadData when run, so the call can be queued as
 * a Runnable.
 */
package com.elretor.module.workbench;

class ApproveDetailTextRunnable implements Runnable {

    final ApproveDetailActivity activity;
    final String text;

    ApproveDetailTextRunnable(ApproveDetailActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.loadData(text);
    }
}
