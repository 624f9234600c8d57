/*
 * Posted task that finishes the ring screen when it runs.
 */
package com.elretor.module.workmeeting;

class FinishRunnable implements Runnable {
    final WorkRingActivity activity;

    FinishRunnable(WorkRingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
    }
}
