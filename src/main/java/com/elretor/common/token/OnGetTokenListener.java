/*
 * Callback that receives either the token string on success or an integer error code.
 */
package com.elretor.common.token;

public interface OnGetTokenListener {
	
	void onSuccess(String strToken);
	
	void onFail(int errCode);
	
}
