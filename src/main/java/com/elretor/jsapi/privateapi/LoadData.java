/*
 * Reads back a string the web page stored with SaveData. Each key has its own preferences file,
 * named by the corp id plus the key, and that file holds one entry called value.
 */
package com.elretor.jsapi.privateapi;

import android.content.SharedPreferences;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.global.IMOApp;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.network.conn.NetworkConstants;

/**
 * 功能：读取本地key-value数据
 */
public class LoadData extends AbsBridgeHandler {
	
	private String    key;
	
	public LoadData(JsBridgeWrapper bridgeWrapper){
		jsBridgeWrapper = bridgeWrapper;
	}
	@Override
	public void handler(String data, CallBackFunction cb) {
		super.handler(data, cb);
		key   		= jsonObject.optString("key");
		String value;
		SharedPreferences sp = IMOApp.getInstance().getApplicationContext().getSharedPreferences(NetworkConstants.CORP_ID + key, 0);
		// An unknown key yields an empty string rather than an error.
		value 	= sp.getString("value", "");
		JsBridgeWrapper.doCallBackFunction(cb, value,0,"OK");
	}
}
