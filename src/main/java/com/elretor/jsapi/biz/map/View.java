/*
 * Shows a point on the map. It reads latitude, longitude and title (empty strings when missing)
 * and hands them to mapView. No callback is saved or invoked, so the page gets no reply from this
 * handler.
 */
package com.elretor.jsapi.biz.map;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;

public class View extends AbsBridgeHandler {

    public View(JsBridgeWrapper webView){
        this.jsBridgeWrapper = webView;
    }
    private String latitude;
    private String longitude;
    private String title;
    @Override
    public void handler(String data, CallBackFunction function) {
        super.handler(data, function);
        latitude = jsonObject.optString("latitude");
        longitude = jsonObject.optString("longitude");
        title = jsonObject.optString("title");
        jsBridgeWrapper.mapView(latitude,longitude,title);
    }
}
