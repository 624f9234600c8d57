/*
 * Runnable that dismisses loading, then calls advanceStep before updateViewsForStep so the
 * register views are redrawn for the step just entered.
 */
package com.elretor.module.login;

class RegisterRetryRunnable implements Runnable {
    final RegisterActivity activity;

    RegisterRetryRunnable(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoading();
        activity.advanceStep();
        activity.updateViewsForStep();
    }
}
