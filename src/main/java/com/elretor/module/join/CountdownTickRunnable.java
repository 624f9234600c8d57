/*
 * Rewrites the verify button's text for one countdown tick, showing the remaining seconds as 60
 * minus maxTick.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.R;

class CountdownTickRunnable implements Runnable {
	final CountdownListener listener;
	final int maxTick;

	CountdownTickRunnable(CountdownListener listener, int maxTick) {
		this.listener = listener;
		this.maxTick = maxTick;
	}

	@Override
	public void run() {
		listener.activity.getResources()
				.getString(R.string.get_verify_number);
		// A hidden button keeps its text.
		if (listener.activity.verifiedButton.getVisibility() == View.VISIBLE) {
			listener.activity.verifiedButton.setText(listener.activity
					.getResources()
					.getString(R.string.reloading1)
					+ "（"
					+ (60 - maxTick)
					+ "s）");
		}
		// For example, a maxTick of 45 shows "(15s)". At 60 the count has run out, so
		// resetVerifyButton restores the button.
		if (maxTick == 60) {
			listener.activity.resetVerifyButton();
		}
	}
}
