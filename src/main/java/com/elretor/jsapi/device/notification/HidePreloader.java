/*
 * Handles the bridge call that closes the waiting dialog held by jsBridgeWrapper; it ignores data
 * and sends no callback.
 */
package com.elretor.jsapi.device.notification;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;

public class HidePreloader extends AbsBridgeHandler{
	
    public HidePreloader(JsBridgeWrapper jsBridgeWrapper) {
        super();
        this.jsBridgeWrapper = jsBridgeWrapper;
    }
 
    //根据data等参数可文本及类型等进行相关处理
    @Override
    public void handler(String data, CallBackFunction function) {
        // The base handler is not called, so nothing in data is parsed.
        jsBridgeWrapper.hideWaitingDilog();
    }
}
