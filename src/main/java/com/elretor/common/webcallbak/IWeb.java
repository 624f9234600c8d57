package com.elretor.common.webcallbak;

/**
 * HTTP requests a web page asks the app to make for it; the named JavaScript callbacks get the
 * result.
 */
public interface IWeb {

	void urlGet(String url, String onSuccess, String onError);

	void urlGet(String url, String params, String onSuccess, String onError);

	void urlPost(String url, String params, String onSuccess, String onError);

	void request(String url, String method, String params, String onSuccess, String onError);
}
