/*
 * Runs off the UI thread and feeds the result activity's handler a stepped series of messages, one
 * every 8 ms, that drives the name-panel slide.
 */
package com.elretor.module.attendance;

import android.os.Message;

import com.elretor.R;

/** 动画动作线程 */
class AnimationThread extends Thread {
	final SignResultActivity activity;
	AnimationThread(SignResultActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		for (int i = 0; i < this.activity.getResources().getInteger(
				R.integer.sign_result_anim); i += 2) {
			Message message = this.activity.resultHandler.obtainMessage();
			message.arg1 = i;
			
			// With a count of 6, i takes 0, 2 and 4, giving codes 0, 1 and 2 in turn, and arg1
			// carries the pixel offset.
			if (i == 0) {
				message.what = 0;
			} else if (i == this.activity.getResources().getInteger(
					R.integer.sign_result_anim) - 2) {
				message.what = 2;
			} else {
				message.what = 1;
			}
			
			try {
				Thread.sleep(8);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			message.sendToTarget();
		}
	}
}
