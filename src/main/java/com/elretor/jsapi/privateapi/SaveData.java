/*
 * Stores a string from the web page under a key, in a preferences file named by the corp id plus
 * the key, so LoadData can read it back for the same corp.
 */
package com.elretor.jsapi.privateapi;

import android.content.SharedPreferences;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.global.IMOApp;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.network.conn.NetworkConstants;

/**
 * 功能：保存key-value数据到本地
 * 
 */
public class SaveData extends AbsBridgeHandler {
	private String key;
	private String value;
	
	public SaveData(JsBridgeWrapper bridgeWrapper){
		jsBridgeWrapper = bridgeWrapper;
	}
	@Override
	public void handler(String data, CallBackFunction cb) {
		super.handler(data, cb);
		key   		= jsonObject.optString("key");
		value 		= jsonObject.optString("value");
		SharedPreferences sp = IMOApp.getInstance().getApplicationContext().getSharedPreferences(NetworkConstants.CORP_ID + key,0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("value", value);
		// commit writes synchronously, so the value is on disk before success is reported.
		editor.commit();
		JsBridgeWrapper.doCallBackFunctionSuccessWithoutData(cb);
	}
	
}
