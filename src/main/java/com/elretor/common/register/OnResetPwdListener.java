/*
 * Callbacks for setting a number's password; failures carry the server code and message.
 */
package com.elretor.common.register;

/**
 * 设置密码回调接口
 */
public interface OnResetPwdListener {
	public void onSetPwdSuccess(String number, String pwd);

	public void onSetPwdFail(String number, String pwd, int retCode,
			String errMsg);
}
