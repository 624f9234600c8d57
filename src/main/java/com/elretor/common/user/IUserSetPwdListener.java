/*
 * Callbacks for a password change; success and timeout pass back the account and password.
 */
package com.elretor.common.user;

public interface IUserSetPwdListener {
	void onSetPwd(String account, String pwd);

	void onFail(int errCode, String errMsg);

	void onTimeOut(String account, String pwd);

}
