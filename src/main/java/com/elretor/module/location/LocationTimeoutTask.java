/*
 * Location timeout runnable: if mapFocused is still set, it clears the flag, shows the timeout
 * toast and hides both the loading view and the list.
 */
package com.elretor.module.location;

import android.view.View;

import com.elretor.R;

class LocationTimeoutTask implements Runnable {
	final PickLocation02Activity activity;

	LocationTimeoutTask(PickLocation02Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.mapFocused) {
			activity.mapFocused = false;
			// The flag is already cleared when the views are null, so a later run of this task
			// does nothing.
			if (null == activity.loadingView || null == activity.listView) {
				return;
			}

			activity.showErrorToast(activity.getString(R.string.baidu_location_timeout));
			activity.loadingView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.GONE);
		}
	}
}
