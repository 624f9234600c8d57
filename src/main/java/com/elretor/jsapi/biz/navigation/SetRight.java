/*
 * Sets the right navigation text and, when control is true, registers the callback together with
 * the request's imoRegisterId as the right button's listener. Unlike SetLeft, a false control
 * leaves the listener as it is here.
 */
package com.elretor.jsapi.biz.navigation;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.util.AppLog;

public class SetRight extends AbsBridgeHandler {

    public SetRight(JsBridgeWrapper webView){
        this.jsBridgeWrapper = webView;
    }

    private String TAG = "SetRight";
    private boolean isControl = false;
    //保存的id
    private String registerId;
    private String text;

    @Override
    public void handler(String data, CallBackFunction function) {
        AppLog.logError(TAG, "handler data = " + data);
        super.handler(data, function);
        isControl = jsonObject.optBoolean("control");
        text = jsonObject.optString("text");
        // An absent imoRegisterId becomes an empty string.
        registerId = jsonObject.optString("imoRegisterId");
        if(text != null){
            jsBridgeWrapper.setNavigationRightText(text);
        }
        if(isControl) {
            jsBridgeWrapper.setNavigationRightListener(function, registerId);
        }
    }


}
