/*
 * Logs the raw request and finishes the hosting activity. The callback is never invoked.
 */
package com.elretor.jsapi.biz.navigation;

import android.app.Activity;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.util.AppLog;

public class Close extends AbsBridgeHandler {

    public Close(JsBridgeWrapper webView){
        this.jsBridgeWrapper = webView;
    }

    private String TAG = "Close";
    @Override
    public void handler(String data, CallBackFunction function) {
        super.handler(data, function);
        AppLog.logError(TAG, "handler data = " + data);
        Activity activity=jsBridgeWrapper.getActivity();
        // When no activity is attached, the call does nothing beyond logging.
        if(activity!=null)
            activity.finish();
    }


}
