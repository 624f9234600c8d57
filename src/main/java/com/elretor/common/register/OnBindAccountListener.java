/*
 * Callbacks for binding an account by number, code and name, reporting state or failure.
 */
package com.elretor.common.register;

/**
 * 绑定账号接口
 */
public interface OnBindAccountListener {
	public void onBindAccount(String number, String code, String name,
			boolean bindState);
	public void onFail(String number, String code, String name,
			int ret, String msg);
}
