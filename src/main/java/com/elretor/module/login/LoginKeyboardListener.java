/*
 * Receives keyboard state codes from KydbdsLinearLayout and schedules layout work 400 ms later on
 * the activity's UI handler. State -3 posts ScrollToBottomRunnable. State -2 posts
 * KeyboardShowRunnable, except when ServerConfig reports the overseas environment. Every other
 * state is ignored.
 */
package com.elretor.module.login;

import com.elretor.util.ServerConfig;
import com.elretor.view.KydbdsLinearLayout;

class LoginKeyboardListener implements KydbdsLinearLayout.KeyboardStateListener {

	final LoginActivity activity;


	LoginKeyboardListener(final LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onKeyBoardStateChange(final int state) {

		switch (state) {
		case -3:
			activity.getMyUIHandler().postDelayed(new ScrollToBottomRunnable(this), 400);
			break;
		case -2:
			if (!ServerConfig.isOverseasEnv()) {
				activity.getMyUIHandler().postDelayed(new KeyboardShowRunnable(this), 400);
			}
			break;
		default:
			break;
		}
	}
}
