/*
 * Receives the checkCorp reply and copies its code and message into fields. It then posts an
 * AddOrgResultRunnable to the activity's UI thread, which reads those fields.
 */
package com.elretor.module.join;

import com.elretor.corp.HRManager;

class AddOrgResultCallback implements HRManager.ResultCallback {

	final AddOrgClickListener parent;

	int resultCode;

	String resultMessage;

	AddOrgResultCallback(final AddOrgClickListener aorg) {
		super();
		parent = aorg;
	}

	public void onResult(HRManager.Result2 result) {
		resultCode = result.getCode();
		resultMessage = result.getMsg();
		parent.parent.owner.runOnUiThread(new AddOrgResultRunnable(this));
	}

}
