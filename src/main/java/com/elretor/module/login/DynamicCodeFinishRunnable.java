/*
 * Runnable that hides the waiting dialog, then calls advanceState before updateViewsForState so
 * the views are redrawn for the state just entered.
 */
package com.elretor.module.login;

class DynamicCodeFinishRunnable implements Runnable {
    final DynamicCodeLoginActivity activity;

    DynamicCodeFinishRunnable(DynamicCodeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.HideWaitingDialog();
        activity.advanceState();
        activity.updateViewsForState();
    }
}
