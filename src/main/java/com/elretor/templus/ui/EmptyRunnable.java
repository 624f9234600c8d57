/*
 * Has an empty run method, so posting it changes nothing in the activity.
 */
package com.elretor.templus.ui;

class EmptyRunnable implements Runnable {
    final TaskDetailsInfoActivity activity;

    EmptyRunnable(TaskDetailsInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
