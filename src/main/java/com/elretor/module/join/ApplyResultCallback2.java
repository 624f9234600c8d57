/*
 * Receives the apply result, copies its code and message into fields, then posts an
 * ApplyResultHandler to the activity's UI thread, which reads those fields there.
 */
package com.elretor.module.join;

import com.elretor.corp.HRManager;

class ApplyResultCallback2 implements HRManager.ResultCallback {
	int resultCode;
	String resultMessage;
	final ApplyCorpClickListener clickListener;

	ApplyResultCallback2(ApplyCorpClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onResult(HRManager.Result2 result) {
		resultCode = result.getCode();
		resultMessage = result.getMsg();
		clickListener.holder.activity
				.runOnUiThread(new ApplyResultHandler(this));
	}
}
