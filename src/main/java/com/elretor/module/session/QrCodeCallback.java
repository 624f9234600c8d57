/*
 * Passes QR code results to a GroupQrCodeActivity: on success it posts a SessionImageLoadTask,
 * holding this callback and the result, to that activity's UI handler.
 */
package com.elretor.module.session;

import com.elretor.common.group.QrCodeListener;
import com.elretor.common.group.QrCodeResult;

class QrCodeCallback implements QrCodeListener {

	final GroupQrCodeActivity activity;
	QrCodeCallback(GroupQrCodeActivity context){
		activity = context;
	}
	
	@Override
	public void onQrCode(final QrCodeResult result) {
		activity.getMyUIHandler().post(new SessionImageLoadTask(this, result));
	}

	@Override
	public void onTimeOut(QrCodeResult result) {
		
	}

	@Override
	public void onFail(QrCodeResult result) {
		
	}

}
