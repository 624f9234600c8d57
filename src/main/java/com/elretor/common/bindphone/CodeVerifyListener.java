package com.elretor.common.bindphone;

/**
 * Receives the outcome of VerifyCodeTask's SMS code check; transport or parse failures give
 * retCode -1 and a null msg.
 */
public interface CodeVerifyListener {
	void onCodeVerifySuccess(String number, String code);

	void onCodeVerifyFail(String number, String code, int retCode, String msg);
}
