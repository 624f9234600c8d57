/*
 * After an add-to-favorites timeout, shows the err / wrong_net toast, unless the activity is
 * already finishing.
 */
package com.elretor.module.config;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class AddCollectTimeoutTask implements Runnable {
	final AddCollectCallback listener;

	AddCollectTimeoutTask(AddCollectCallback listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		if (!listener.activity.isFinishing()) {
			ToastUtil.showCustomToastResources(listener.activity, R.string.err, R.string.wrong_net, 0, false);
		}
	}
}
