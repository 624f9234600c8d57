/*
 * Opens the waiting dialog held by jsBridgeWrapper, with optional text and an icon, for a bridge
 * call; it sends no callback.
 */
package com.elretor.jsapi.device.notification;

import android.view.View;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;

public class ShowPreloader extends AbsBridgeHandler{
	
	private String text;
	
	private boolean showIcon = true;
	
    public ShowPreloader(JsBridgeWrapper jsBridgeWrapper) {
        super();
        this.jsBridgeWrapper = jsBridgeWrapper;
    }
 
    //根据data等参数可文本及类型等进行相关处理
    @Override
    public void handler(String data, CallBackFunction function) {
    	
    	super.handler(data, function);
    	
    	// The text is "" when the key is absent.
    	text = jsonObject.optString("text");
        // The default of true applies when the key is absent or is not a boolean. true maps to
        // View.VISIBLE and false to View.GONE.
        showIcon = jsonObject.optBoolean("showIcon", true);
        
        int visibility = showIcon ? View.VISIBLE : View.GONE;
    	jsBridgeWrapper.showWaitingDialog(text, visibility);
    }

	
}
