/*
 * Broadcast receiver that closes the web dialog activity on an intent whose action is
 * "action_finish" and ignores every other action.
 */
package com.elretor.module.attendance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DialogFinishReceiver extends BroadcastReceiver{
	final DialogWebActivity activity;
	DialogFinishReceiver(DialogWebActivity activity){
		this.activity =activity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("action_finish"))
			activity.finish();
	}
}
