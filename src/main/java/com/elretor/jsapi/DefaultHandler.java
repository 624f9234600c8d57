/*
 * Answers a bridge call that has no registered handler by invoking the page handler named
 * imo.noRegister; cb is never answered.
 */
package com.elretor.jsapi;

import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * 默认的 未注册方法
 */
public class DefaultHandler extends AbsBridgeHandler {
    public DefaultHandler(JsBridgeWrapper _jsBridgeWrapper) {
        jsBridgeWrapper = _jsBridgeWrapper;
    }

    @Override
    public void handler(String data, CallBackFunction cb) {
        super.handler(data, cb);
        jsBridgeWrapper.doCallHandler("imo.noRegister");
    }
}
