/*
 * Broadcast receiver that finishes the ViewMapActivity it was built with when an intent with
 * action "action_finish" arrives; any other action is ignored.
 */
package com.elretor.module.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
	final ViewMapActivity activity;

	FinishReceiver(ViewMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals("action_finish")) {
			activity.finish();
		}
	}

}
