package com.elretor.common.bindphone;

/** 绑定帐户回调 */
public interface BindAccountListener {

	/**
	 * 成功
	 * 
	 * @param verifyCode
	 *            第三方帐户，第一步调出的code
	 * @param code
	 *            数字帐户验证码
	 * @param number
	 *            数字帐户号码
	 * @param newAccount
	 *            是否为新帐户
	 */
	void onBindAccount(String verifyCode, String code, String number, boolean newAccount);

	void onFail(String verifyCode, String code, String number, int retCode, String errMsg);
}
