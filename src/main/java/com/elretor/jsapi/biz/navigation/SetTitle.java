/*
 * Logs the request and sets the navigation title from its title field. A missing title gives an
 * empty string, so the title is cleared.
 */
package com.elretor.jsapi.biz.navigation;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.util.AppLog;

public class SetTitle extends AbsBridgeHandler {
    public SetTitle(JsBridgeWrapper webView){
        this.jsBridgeWrapper = webView;
    }
    private String title;
    private String TAG = "SetTitle";
    @Override
    public void handler(String data, CallBackFunction function) {
        AppLog.logError(TAG, "handler data = " + data);
        super.handler(data, function);
        // When no parsed object is available, the title is left unchanged.
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            if (title != null) {
                jsBridgeWrapper.setNavigationTitle(title);
            }
        }
    }
}
