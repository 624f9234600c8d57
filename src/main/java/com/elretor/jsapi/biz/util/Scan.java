/*
 * Handles a bridge call that starts JsQRCaptureActivity, passing "scanType", "needResult" (0 when
 * absent) and the value returned by JsBridgeWrapper.saveCallBackFunction(cb) instead of the
 * callback object itself; nothing starts without an activity.
 */
package com.elretor.jsapi.biz.util;

import android.content.Intent;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.jsapi.ui.qrcode.JsQRCaptureActivity;

public class Scan extends AbsBridgeHandler {
	
	private String type;
	private int needResult = 0;

	public Scan(JsBridgeWrapper jsBridgeWrapper){
		this.jsBridgeWrapper = jsBridgeWrapper;
	}
	
	@Override
	public void handler(String data, CallBackFunction cb) {
		super.handler(data, cb);
		type = jsonObject.optString("scanType");
		needResult = jsonObject.optInt("needResult");
		if (jsBridgeWrapper.getActivity() != null) {
			Intent intent = new Intent(jsBridgeWrapper.getActivity(), JsQRCaptureActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("needResult", needResult);
			intent.putExtra("jsCallBack", JsBridgeWrapper.saveCallBackFunction(cb));
			jsBridgeWrapper.getActivity().startActivity(intent);
		}
		
		
	}

}
