/*
 * Receives register results; failures carry the server retCode, or -1 locally, plus errMsg.
 */
package com.elretor.common.register;
import com.elretor.common.bindphone.RegisterInfo;

/**
 * 注册回调接口
 */
public interface OnRegisterListener {
	public void onRegisterSuccess(RegisterInfo info);

	public void onRegisterFail(int retCode, String errMsg, RegisterInfo info);
}
