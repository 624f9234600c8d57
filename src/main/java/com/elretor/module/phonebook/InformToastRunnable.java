/*
 * Shows a toast with the has-inform text on the adapter context. onFail posts it for code 62 when
 * the server already informed that cid.
 */
package com.elretor.module.phonebook;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class InformToastRunnable implements Runnable {

	final AddEmployeeAdapter.InviteCallback callback;
	InformToastRunnable(AddEmployeeAdapter.InviteCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		ToastUtil.showCustomToastResources(callback.adapter.context, 0, R.string.has_inform, 0, false);
	}

}
