/*
 * Receives corp search results from HRManager and stores the list, code and message. It posts
 * CorpQueryResultRunnable to the UI thread only when repId equals activity.count, the value stored
 * by the newest queryCorp call.
 */
package com.elretor.module.join;

import java.util.ArrayList;

import com.elretor.corp.HRManager;

/*查询企业信息回调*/
class CorpQueryResultCallback implements HRManager.CorpSearchCallback {
	final CreateCorpActivity activity;
	String message;
	ArrayList members;
	int resultCode;

	CorpQueryResultCallback(CreateCorpActivity createCorpActivity) {
		this.activity = createCorpActivity;
	}

	@Override
	public void onResult(HRManager.Result2 result, ArrayList corpList) {
		this.members = corpList;
		resultCode = result.getCode();
		message = result.getMsg();
		if (activity.count == result.getRepId()) {
			activity.runOnUiThread(new CorpQueryResultRunnable(this));
		}
	}
}
