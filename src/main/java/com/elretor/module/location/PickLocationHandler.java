/*
 * Message handler for PickLocation02Activity: what 0 refreshes the result list, what 1 hides the
 * list and shows the loading view, and other codes are ignored.
 */
package com.elretor.module.location;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PickLocationHandler extends Handler {
	
	final PickLocation02Activity activity;

	PickLocationHandler(PickLocation02Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message pMsg) {
		switch (pMsg.what) {
		case 0: {
			((LocationSearchAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
			break;
		}
		case 1: {
			activity.listView.setVisibility(View.GONE);
			activity.loadingView.setVisibility(View.VISIBLE);
			break;
		}
		default: {
			break;
		}
		}
	}

}
