/*
 * Receives verificationCode results; failures carry retCode, -1 for local errors, and errMsg.
 */
package com.elretor.common.register;

public interface OnVerificationCodeListener {
	public void oVerificationCodeSuccess(String number, String code);

	public void oVerificationCodeFail(String number, String code, int retCode,
			String errMsg);
}
