/*
 * When a touch ends, the bottom bar and the other-login image row are hidden immediately, and
 * OuterHidePanelRunnable is posted 200 ms later to bring them back if the keyboard is closed.
 * Returning false lets the view keep handling the touch.
 */
package com.elretor.module.login;

import android.view.MotionEvent;
import android.view.View;

class OuterHidePanelTouchListener implements View.OnTouchListener {

	final LoginActivity activity;


	OuterHidePanelTouchListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.bottomView.setVisibility(View.GONE);
			activity.otherImgLayout.setVisibility(View.GONE);
			activity.getMyUIHandler().postDelayed(new OuterHidePanelRunnable(this), 200);
		}
		return false;
	}

}
