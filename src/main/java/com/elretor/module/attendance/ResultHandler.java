/*
 * Runs on the looper of the thread that created it and applies AnimationThread's codes. Code 0
 * saves nameLayout's bounds, 1 lays it out again shifted down by arg1 pixels, and 2 plays the
 * punch sound.
 */
package com.elretor.module.attendance;

import android.os.Handler;
import android.os.Message;

import com.elretor.R;
import com.elretor.util.SoundPoolUtil;

class ResultHandler extends Handler {
	final SignResultActivity activity;
	ResultHandler(SignResultActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:	
			SoundPoolUtil.playPoolSound(R.raw.punch);
			break;
		case 1:	
			// Each shift is measured from the saved bounds, not the current ones, so offsets are
			// absolute. The check skips layout once the screen is closing or cleared.
			if (this.activity.nameLayout!= null&&!activity.isFinishing())  
				this.activity.nameLayout.layout(this.activity.originalLeft,
					this.activity.originalTop + msg.arg1,
					this.activity.originalRight, this.activity.originalBottom + msg.arg1);
			break;
		case 0://记住原来的位置
			try {
				this.activity.originalLeft = this.activity.nameLayout.getLeft();
				this.activity.originalTop = this.activity.nameLayout.getTop();
				this.activity.originalRight = this.activity.nameLayout.getRight();
				this.activity.originalBottom = this.activity.nameLayout.getBottom();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		
	}
}
