/*
 * Timer callback that posts each tick count, wrapped in a ResetTickRunnable, to the reset
 * activity's UI handler; the view and id are ignored.
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.common.RepeatingTimer;

class ResetTickListener implements RepeatingTimer.TickCallback {
    final ResetPasswordActivity activity;

    ResetTickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(final View view, final int id, int count) {
        activity.getMyUIHandler().post(new ResetTickRunnable(this, count));
    }
}
