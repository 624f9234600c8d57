/*
 * Runnable posted by WorkGoalProfileCallback after a successful save; it closes the goal screen
 * through the callback's activity field.
 */
package com.elretor.module.config;

class WorkGoalFinishRunnable implements Runnable {
    final WorkGoalProfileCallback parent;

    WorkGoalFinishRunnable(WorkGoalProfileCallback workGoalProfileCallback) {
        this.parent = workGoalProfileCallback;
    }

    @Override
    public void run() {
        this.parent.activity.finish();
    }
}
