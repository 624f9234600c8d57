/*
 * Receives the result of a group join request and turns each of its three outcomes into a UI task.
 * Each callback first hides the waiting dialog, then posts a success, failure or timeout task to
 * the activity's handler. The toast or navigation therefore runs on the handler's thread, not on
 * the listener's thread.
 */
package com.elretor.module.session;

import com.elretor.common.group.JoinGroupListener;

class QrJoinGroupCallback implements JoinGroupListener {
	
	final QrCodeJoinGroupActivity activity;
	
	QrJoinGroupCallback(QrCodeJoinGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onJoinGroup(int sessionId, int status) {
		activity.HideWaitingDialog();
		activity.getMyUIHandler().post(new QrJoinSuccessTask(this, status, sessionId));
	}

	@Override
	public void onFail(int errcode, int cmd, int seq) {
		activity.HideWaitingDialog();
		activity.getMyUIHandler().post(new QrJoinFailTask(this, errcode));
	}

	@Override
	public void onTimeOut(int cmd, int seq) {
		activity.HideWaitingDialog();
		activity.getMyUIHandler().post(new QrJoinTimeoutTask(this));
	}

}
