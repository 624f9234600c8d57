/*
 * Receives RegisterTask results with the submitted RegisterInfo; failures without a usable reply
 * carry retCode -1 and a null message.
 */
package com.elretor.common.bindphone;

public interface RegisterListener {
	void onRegisterSuccess(RegisterInfo info);

	void onRegisterFail(int retCode, String errMsg, RegisterInfo info);
}
