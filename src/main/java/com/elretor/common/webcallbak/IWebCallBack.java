package com.elretor.common.webcallbak;

/**
 * Hands a request's result back to the web page's named callback.
 */
public interface IWebCallBack {

	void onSuccess(String callback, String data);

	void onError(String callback, String code, String errMsg);
}
