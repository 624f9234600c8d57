/*
 * Starts the AnimationDrawable held in ani when run, so ani must be assigned before this runnable
 * is posted or executed.
 */
package com.elretor.module.chat;

import android.graphics.drawable.AnimationDrawable;

class AnimationStartRunnable implements Runnable {
	
	AnimationDrawable ani;
	final ConvertAudioActivity activity;
	
	AnimationStartRunnable(ConvertAudioActivity activity){
		this.activity = activity;
	}

	@Override
	public void run()
	{
		ani.start();
	}
}
