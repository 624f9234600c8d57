/*
 * Turns RepeatingTimer ticks into UI work. Each tick posts a CountdownTickRunnable carrying
 * maxTick to the activity's UI handler, so the button is updated on that handler's thread.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.common.RepeatingTimer;

class CountdownListener implements RepeatingTimer.TickCallback {
	final GuideBindPhoneActivity activity;

	CountdownListener(GuideBindPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTick(View view, int tick, int maxTick) {
		activity.getMyUIHandler().post(
				new CountdownTickRunnable(this, maxTick));
	}
}
