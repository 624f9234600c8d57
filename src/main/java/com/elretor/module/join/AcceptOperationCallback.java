/*
 * Hides the waiting dialog, then keeps the code and message of an accept reply in fields and posts
 * AcceptResultRunnable to the UI thread, which reads them there.
 */
package com.elretor.module.join;

import com.elretor.corp.HRManager;

class AcceptOperationCallback implements HRManager.ResultCallback{
	final AcceptClickListener clickListener;
	String resultMessage;
	int resultCode;
	
	AcceptOperationCallback(final AcceptClickListener listener){
		this.clickListener = listener;
	}
	
	@Override
	public void onResult(HRManager.Result2 result2) {
		clickListener.adapter.activity.HideWaitingDialog();
		resultMessage = result2.getMsg();	
		resultCode = result2.getCode();
		clickListener.adapter.activity.runOnUiThread(new AcceptResultRunnable(this));
		
	}
	
}
