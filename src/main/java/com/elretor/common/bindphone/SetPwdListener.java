/*
 * Receives the password reset result for a phone number.
 */
package com.elretor.common.bindphone;

public interface SetPwdListener {
	void onSetPwdSuccess(String number, String newPwd);

	void onSetPwdFail(String number, String codeOrToken, int retCode, String msg);
}
