/*
 * Handles a bridge call that opens JsImagePreviewActivity with the "urls" array copied into a
 * String[] and the "current" url as extras; nothing opens when urls is missing or empty, and the
 * callback is not answered here.
 */
package com.elretor.jsapi.biz.util;

import android.content.Intent;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.jsapi.ui.file.JsImagePreviewActivity;

import org.json.JSONArray;

public class PreviewImage extends AbsBridgeHandler {

	private String[] urls;
	private String  urlCur;

	public PreviewImage(JsBridgeWrapper jsBridgeWrapper) {
		this.jsBridgeWrapper = jsBridgeWrapper;
	}

	@Override
	public void handler(String data, CallBackFunction cb) {
		super.handler(data, cb);
		JSONArray jsonArray = jsonObject.optJSONArray("urls");
		urlCur = jsonObject.optString("current");
		// Cleared first so a reused handler never carries the previous call's list into this one.
		urls = null;
		if (jsonArray != null) {
			urls = new String[jsonArray.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				urls[i] = jsonArray.optString(i);
			}
		}
		if (urls != null && urls.length > 0) {
			Intent intent = new Intent(jsBridgeWrapper.getActivity(), JsImagePreviewActivity.class);
			intent.putExtra("urls", urls);
			intent.putExtra("current", urlCur);
			jsBridgeWrapper.getActivity().startActivity(intent);
		}
	}

}
