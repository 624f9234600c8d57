/*
 * Receives the HRManager reply for a request sent on an action-2 notice, agree or refuse alike,
 * and forwards its code to the adapter only when the reply id equals requestToken, so a reply to a
 * superseded request is dropped.
 */
package com.elretor.module.join;

import com.elretor.corp.HRManager;
import com.elretor.orgtree.PushMessage;

class RefuseOperationCallback implements HRManager.ResultCallback
{
	final JoinQuitCorpAdapter adapter;
	final PushMessage message;
	final boolean isAgree;
	RefuseOperationCallback(final JoinQuitCorpAdapter adapter,final PushMessage message,final boolean isAgree)
	{
		this.adapter = adapter;
		this.message = message;
		this.isAgree = isAgree;
	}

	public void onResult(HRManager.Result2 result2)
	{
		int resultCode = result2.getCode();
		String msg = result2.getMsg();
		if(adapter.requestToken == result2.getRepId()){
			adapter.postOperationResult(message, resultCode, isAgree);
		}
	}
}
