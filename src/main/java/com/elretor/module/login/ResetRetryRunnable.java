/*
 * Runnable that dismisses loading, then calls advanceStep before updateViewsForStep so the reset
 * views match the step just entered.
 */
package com.elretor.module.login;

class ResetRetryRunnable implements Runnable {
    final ResetPasswordActivity activity;

    ResetRetryRunnable(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.dismissLoading();
        activity.advanceStep();
        activity.updateViewsForStep();
    }
}
