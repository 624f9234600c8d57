/*
 * Runnable that closes the held schedule details activity by calling its finish method whenever it
 * runs.
 */
package com.elretor.module.schedule;

class ActivityFinisher implements Runnable {
    final ScheduleDetailsActivity activity;

    ActivityFinisher(ScheduleDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
