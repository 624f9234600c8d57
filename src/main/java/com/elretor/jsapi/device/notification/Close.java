package com.elretor.jsapi.device.notification;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;

import org.json.JSONObject;

/**
 * device.notification.close: closes the notification the page has open (the waiting dialog that
 * showPreloader opened) and answers the page with success.
 */
public class Close extends AbsBridgeHandler {

    public Close(JsBridgeWrapper jsBridgeWrapper) {
        super();
        this.jsBridgeWrapper = jsBridgeWrapper;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        super.handler(data, function);
        jsBridgeWrapper.hideWaitingDilog();
        JsBridgeWrapper.doCallBackFunction(function, new JSONObject(), 0, "OK");
    }
}
