/*
 * Forwards a locate request to the map. It reads the latitude and longitude strings (empty when
 * missing), saves the callback under a key, and passes both with an empty scope and that key to
 * mapLocate.
 */
package com.elretor.jsapi.biz.map;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;

public class Locate extends AbsBridgeHandler {

    public Locate(JsBridgeWrapper webView){
        this.jsBridgeWrapper = webView;
    }

    private String latitude;
    private String longgitude;
    @Override
    public void handler(String data, CallBackFunction function) {
        super.handler(data, function);
        latitude = jsonObject.optString("latitude");
        longgitude = jsonObject.optString("longitude");
        int callBackKey = JsBridgeWrapper.saveCallBackFunction(function);
        jsBridgeWrapper.mapLocate(latitude,longgitude,"",callBackKey);
    }
}
