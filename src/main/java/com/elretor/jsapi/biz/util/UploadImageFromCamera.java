/*
 * Handles a JavaScript bridge request to take a photo by passing a saved callback and a
 * compression flag to the hosting WebViewActivity's capture flow.
 */
package com.elretor.jsapi.biz.util;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.jsapi.browser.WebViewActivity;

public class UploadImageFromCamera extends AbsBridgeHandler {

	private boolean isCompression = true;
	
	public UploadImageFromCamera(JsBridgeWrapper jsBridgeWrapper) {
		this.jsBridgeWrapper = jsBridgeWrapper;
	}

	@Override
	public void handler(String data, CallBackFunction function) {
		super.handler(data, function);
		// Compression defaults to true when the request omits the key.
		isCompression = jsonObject.optBoolean("compression", true);

		Activity activity = jsBridgeWrapper.getActivity();
		// Without a WebViewActivity host nothing is started and no reply is sent.
		if (activity != null) {
			if (activity instanceof WebViewActivity) {
				WebViewActivity context = (WebViewActivity) activity;
				context.startCapture(JsBridgeWrapper.saveCallBackFunction(cb), isCompression);

			}
		}
	}
}
