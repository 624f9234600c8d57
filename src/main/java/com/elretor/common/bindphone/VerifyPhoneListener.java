/*
 * Receives VerifyPhoneTask results for the number checked; failures without a usable reply carry
 * retCode -1 and a null msg.
 */
package com.elretor.common.bindphone;

public interface VerifyPhoneListener {
	void onVerifyPhoneSuccess(String number);

	void onVerifyPhoneFail(String number, int retCode, String msg);
}
