/*
 * Handler bound to ViewMapActivity whose handleMessage does nothing; the activity only uses it to
 * post delayed runnables.
 */
package com.elretor.module.location;

import android.os.Handler;
import android.os.Message;

class ViewMapHandler extends Handler {
	final ViewMapActivity activity;

	ViewMapHandler(ViewMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {}

}
