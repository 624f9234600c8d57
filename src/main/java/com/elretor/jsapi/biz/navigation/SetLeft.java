/*
 * Sets the left navigation text and decides who handles the left button. With control true the
 * callback becomes its listener. Otherwise the listener is set to null, so the page stops
 * receiving left-button events.
 */
package com.elretor.jsapi.biz.navigation;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.util.AppLog;

public class SetLeft extends AbsBridgeHandler {

    public SetLeft(JsBridgeWrapper webView){
        this.jsBridgeWrapper = webView;
    }
    private String TAG = "SetLeft";
    private boolean isControl = false;
    private boolean showIcon = false;
    private String text;

    @Override
    public void handler(String data, CallBackFunction function) {
        AppLog.logError(TAG, "handler data = " + data);
        super.handler(data, function);
        isControl = jsonObject.optBoolean("control");
        text = jsonObject.optString("text");
        // optString returns "" for a missing key, so a request without text sets the label to
        // empty.
        if(text != null){
            jsBridgeWrapper.setNavigationLeftText(text);
        }
        if(isControl){
            jsBridgeWrapper.setNavigationLeftListener(function);
        }else{
            jsBridgeWrapper.setNavigationLeftListener(null);
        }
    }


}
