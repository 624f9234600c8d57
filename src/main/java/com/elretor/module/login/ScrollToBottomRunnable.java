/*
 * Scrolls the login screen's scroll container close to its bottom and hides the bottom bar and the
 * other-login image row first.
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.util.AppUtils;

class ScrollToBottomRunnable implements Runnable {

	final LoginKeyboardListener listener;


	ScrollToBottomRunnable(final LoginKeyboardListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		final int otherImgBottomH = 100;
		final int otherImgBottomHDp = AppUtils.dpToPxGlobal(otherImgBottomH);
		// If dpToPxGlobal gives 80 px for 40 dp, a 1600 px tall container scrolls to y = 1520.
		int scrollY = listener.activity.loginBgScroll.getHeight() - AppUtils.dpToPxGlobal(40);
		listener.activity.bottomView.setVisibility(View.GONE);
		listener.activity.otherImgLayout.setVisibility(View.GONE);
		listener.activity.loginBgScroll.scrollTo(0, scrollY);
	}

}
