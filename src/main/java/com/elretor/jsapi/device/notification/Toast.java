/*
 * Shows a toast for a bridge call, either now or after a delay, and answers the page straight
 * away. handler turns duration and delay from seconds into milliseconds, folds duration into a 1/0
 * flag, and then picks either a plain centered toast or a custom view by icon. The fields hold the
 * last call's values, and the delayed Runnable reads them when it runs, not when it is posted.
 */
package com.elretor.jsapi.device.notification;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.global.IMOApp;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.util.ToastUtil;

import org.json.JSONObject;

public class Toast extends AbsBridgeHandler {
    String text = "";
    String icon = "";
    int duration = 1000; // 持续时间
    private int delay = 0;
    public Toast(JsBridgeWrapper jsBridgeWrapper) { 
        super();
        this.jsBridgeWrapper = jsBridgeWrapper;
    }
 
    //根据data等参数可文本及类型等进行相关处理
    @Override
    public void handler(String data, CallBackFunction function){
    	super.handler(data, function);
    	text = jsonObject.optString("text");
        icon = jsonObject.optString("icon");
        // optInt gives 0 for a missing key.
        duration = jsonObject.optInt("duration") * 1000;
        delay = jsonObject.optInt("delay") * 1000;
        // Example: duration 3 becomes 3000, so the flag is 1. A duration that is missing or 0
        // stays 0, so the flag is 0. Any positive whole number of seconds gives the flag 1.
        if (duration > 2){
        	duration = 1;
        }else{
        	duration = 0;
        }
        Activity activity = jsBridgeWrapper.getActivity();
        if(activity != null){
	        if(delay>0){
	        	// Handler() binds to the calling thread's Looper, so the toast runs back on that
	        	// thread after delay milliseconds.
	        	Handler handler = new Handler();
	    	    handler.postDelayed(new Runnable() {
    	        	@Override
    				public void run() {
    	        		// An empty icon gives a plain centered toast: flag 1 uses the short helper
    	        		// and flag 0 the long one. "success" gives the custom view with true, and
    	        		// any other icon text gives it with false.
    	        		if(icon.length() == 0){
       	                	if(1==duration){
       	                		// The delayed path uses the application instance as its context
       	                		// instead of the activity.
       	                		ToastUtil.showToastWithGravity( IMOApp.getInstance(), text, Gravity.CENTER);
       	                	}else{
       	                		ToastUtil.showLongToastWithGravity( IMOApp.getInstance(), text, Gravity.CENTER);
       	                	}
       	             	}else if("success".equals(icon)){
       	             		ToastUtil.showCustomToastView(IMOApp.getInstance(), null, text, duration, true);
       	             	}else{
       	                	ToastUtil.showCustomToastView(IMOApp.getInstance(), null, text, duration, false);
       	                }	
    	        	}
    	        }, delay);
	        }else{
	        	if(icon.length() == 0){
            		if(1==duration){
            			ToastUtil.showToastWithGravity( activity, text, Gravity.CENTER);
            		}else{
            			ToastUtil.showLongToastWithGravity(  activity, text, Gravity.CENTER);
            		}
            	}else if("success".equals(icon)){
            		ToastUtil.showCustomToastView( activity, null, text, duration, true);
            	}else{
            		ToastUtil.showCustomToastView( activity, null, text, duration, false);
            	}	
	        }
        }
        // Sent on every call, even when there is no activity or a delayed toast is still pending,
        // so the page never waits for the toast.
        jsBridgeWrapper.doCallBackFunction(function, new JSONObject(), 0, "OK");
    }
    
}
