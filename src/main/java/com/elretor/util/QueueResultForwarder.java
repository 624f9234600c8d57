/*
 * Passes a token result to PendingCallbacks.dispatchResult: success with code 0, failure with a
 * null token.
 */
package com.elretor.util;

import com.elretor.common.token.TokenCallback;

final class QueueResultForwarder implements TokenCallback{

	@Override
	public void onSuccess(String token) {
		 PendingCallbacks.dispatchResult(0,token,true);
	}

	@Override
	public void onFail(int iRet) {
		 PendingCallbacks.dispatchResult(iRet,null,false);
	}	
}
