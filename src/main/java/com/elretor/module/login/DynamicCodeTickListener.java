/*
 * Timer callback that posts each tick count, wrapped in a DynamicCodeTickRunnable, to the
 * activity's UI handler; the view and id arguments are ignored.
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.common.RepeatingTimer;

class DynamicCodeTickListener implements RepeatingTimer.TickCallback {
    final DynamicCodeLoginActivity activity;

    DynamicCodeTickListener(DynamicCodeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(final View view, final int id, int count) {
        activity.getMyUIHandler().post(new DynamicCodeTickRunnable(this, count));
    }
}
