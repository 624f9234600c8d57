/*
 * Makes the same mapLocate call as Locate but forwards the request's scope string in place of an
 * empty one. Latitude, longitude and scope fall back to empty strings when absent, and the
 * callback is saved under a key that is passed along with them.
 */
package com.elretor.jsapi.biz.map;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;

public class Search extends AbsBridgeHandler {

    public Search(JsBridgeWrapper webView){
        this.jsBridgeWrapper = webView;
    }
    private String latitude;
    private String longitude;
    private String scope;
    @Override
    public void handler(String data, CallBackFunction function) {
        super.handler(data, function);
        latitude = jsonObject.optString("latitude");
        longitude = jsonObject.optString("longitude");
        scope = jsonObject.optString("scope");
        int callBackRegisterKey = JsBridgeWrapper.saveCallBackFunction(function);
        jsBridgeWrapper.mapLocate(latitude,longitude,scope,callBackRegisterKey);
    }
}
