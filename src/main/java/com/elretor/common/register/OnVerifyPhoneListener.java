/*
 * Receives verifyPhone results; on failure, retCode is -1 for local errors.
 */
package com.elretor.common.register;

public interface OnVerifyPhoneListener {
	public void onVerifyPhoneSuccess(String number);

	public void onVerifyPhoneFail(String number, int retCode, String errMsg);
}
