/*
 * Starts the AnimationDrawable in the animation field when run. The field must be assigned first,
 * because the constructor leaves it unset.
 */
package com.elretor.module.session;

import android.graphics.drawable.AnimationDrawable;

class GroupQrCodeAnimationTask implements Runnable {
	
	AnimationDrawable animation;
	final GroupQrCodeActivity activity;
	
	GroupQrCodeAnimationTask(GroupQrCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		animation.start();
	}

}
