/*
 * Turns each timer tick into a VerifyCountdownRunnable posted on the activity's UI handler. Only
 * the tick position is passed on; the view and marker are not used.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.common.RepeatingTimer;

class VerifyCountdownListener implements RepeatingTimer.TickCallback
{
    final BindPhoneActivity activity;

    VerifyCountdownListener(BindPhoneActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onTick(View view, int marker, int position)
    {
        activity.getMyUIHandler().post(new VerifyCountdownRunnable(this, position));
    }
}
