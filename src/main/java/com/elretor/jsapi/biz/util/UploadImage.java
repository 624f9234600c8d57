/*
 * Handles a JavaScript bridge request to pick images by reading "multiple" and "max" from the
 * request JSON, limiting the count, and asking the hosting WebViewActivity to open its picture
 * selector with a saved callback. Static helpers return the media upload, query and download URL
 * values from ServerConfig.
 */
package com.elretor.jsapi.biz.util;

import android.app.Activity;
import android.app.AlertDialog;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.jsapi.browser.WebViewActivity;
import com.elretor.util.ServerConfig;

public class UploadImage extends AbsBridgeHandler {

	private boolean multiple;// true多图，false单图
	private int max;
	private AlertDialog alertDialog = null;
	private String mPhotoImagePath;

	public UploadImage(JsBridgeWrapper jsBridgeWrapper) {
		this.jsBridgeWrapper = jsBridgeWrapper;
	}

	@Override
	public void handler(String data, CallBackFunction function) {
		super.handler(data, function);

		multiple = jsonObject.optBoolean("multiple");

		// 不能超过9
		max = jsonObject.optInt("max");
		// optInt gives 0 when "max" is absent, and 0 is not raised; only values above 9 are cut
		// down, so 12 becomes 9.
		if (max > 9)
			max = 9;

		// Single mode overrides any requested count, so multiple=false with max=5 yields 1.
		if (multiple == false)
			max = 1;

		Activity activity = jsBridgeWrapper.getActivity();
		// If there is no activity, or it is not a WebViewActivity, the request is dropped and this
		// handler never calls the callback.
		if (activity != null) {
			if (activity instanceof WebViewActivity) {
				WebViewActivity context = (WebViewActivity) activity;
				context.startPictureSelect(max, multiple, JsBridgeWrapper.saveCallBackFunction(cb));
			}
		}
	}

	public static String getUrlUpload() {
		return ServerConfig.getMediaUploadUrl();
	}

	public static String getUrlQuery() {
		return ServerConfig.getMediaQueryUrl();
	}

	public static String getUrlDownload() {
		return ServerConfig.getMediaDownloadUrlFormat();
	}
}
