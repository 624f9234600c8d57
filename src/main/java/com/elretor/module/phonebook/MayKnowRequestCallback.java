/*
 * Receives recommend-contact request results. On success the list update is posted to the
 * fragment's handler, so the adapter changes on that handler's thread. Failures are only logged
 * and timeouts are ignored.
 */
package com.elretor.module.phonebook;

import com.elretor.module.callback.RequestCallback;
import com.elretor.util.AppLog;

import java.util.List;

class MayKnowRequestCallback implements RequestCallback {
	
	final AddMayKnowContactFragment fragment;
	
	MayKnowRequestCallback(AddMayKnowContactFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFailed(int type, int code, String msg) {
		AppLog.logError("AddMayKnowContactFragment", "web请求失败");
	}

	@Override
	public void onRequestSuccess(List list) {
		fragment.handler.post(new MayKnowListUpdateRunnable(this, list));
	}

	@Override
	public void onTimeOut(int code) {
	}

}
