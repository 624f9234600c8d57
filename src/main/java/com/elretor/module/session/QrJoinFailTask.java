/*
 * Runnable that QrJoinGroupCallback.onFail posts to show a toast for a failed join, with the
 * message chosen by the error code.
 */
package com.elretor.module.session;

import com.elretor.R;
import com.elretor.util.ToastUtil;

class QrJoinFailTask implements Runnable {
	
	final QrJoinGroupCallback parent;
	final int errorCode;
	
	QrJoinFailTask(QrJoinGroupCallback parent, int errorCode) {
		this.parent = parent;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		// Error code 11 shows the qrcode_invalid message. Any other code, for example 5, shows the
		// generic request_fail message.
		if (errorCode == 11) {
            ToastUtil.showCustomToastResources(parent.activity.getApplicationContext(),0, R.string.qrcode_invalid, 0, false);
        } else {
            ToastUtil.showCustomToastResources(parent.activity.getApplicationContext(),0, R.string.request_fail, 0, false);
        }
	}

}
