/*
 * Shows a dialog with a title, message text and an image for a bridge call, and reports back which
 * button was pressed. handler has the base class handle data, fills the fields, then configures
 * one ConfirmTitleDialog whose set of buttons depends on how many labels arrived. Each listener
 * sends {"buttonIndex": n} through doCallBackFunctionSuccess and dismisses the dialog.
 */
package com.elretor.jsapi.device.notification;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.view.ConfirmTitleDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Modal extends AbsBridgeHandler {
    
    private String image;
    
    private String title;
    
    private String content;
    
    private String buttonLabels[];
    public Modal(JsBridgeWrapper jsBridgeWrapper) {
        super();
        this.jsBridgeWrapper = jsBridgeWrapper;
    }
    
    @Override
    public void handler(String data, CallBackFunction function) {
    	super.handler(data,function);
    	//解析data
        image = jsonObject.optString("image");
        title = jsonObject.optString("title");
        content = jsonObject.optString("content");
        
        JSONArray array = null; 
        // Like the other fields, buttonLabels keeps the previous call's array when this key is
        // missing.
        if((array = jsonObject.optJSONArray("buttonLabels")) != null){ 
            buttonLabels = new String[array.length()]; 
            for (int i = 0; i <array.length() ; i++) { 
                try{
                    // getString throws for an element it cannot return. The catch leaves that slot
                    // null and the loop goes on, so the remaining labels still load.
                    buttonLabels[i] = array.getString(i); 
                }catch(Exception ex){
                	
                }
            } 
        }
        //处理data
        Activity activity = jsBridgeWrapper.getActivity();
        // With no activity, nothing is shown and no callback reaches the page.
        if(activity != null){
            final ConfirmTitleDialog titleDialog = new ConfirmTitleDialog(activity);
            titleDialog.setTitleText(title);
            titleDialog.setMessage(content);
            titleDialog.setImage(Uri.parse(image));
            // One label means only the sure button gets a listener, reporting index 0. Two or more
            // labels mean cancel gets label 0 and sure gets label 1, and extra labels are ignored.
            // With zero labels, neither branch attaches a listener.
            if(1 == buttonLabels.length){
            	titleDialog.setSureButton(buttonLabels[0], new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("buttonIndex", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The result goes through doCallBackFunctionSuccess instead of an explicit
                        // code and message.
                        jsBridgeWrapper.doCallBackFunctionSuccess(cb, data);
                        titleDialog.dismiss();
                    }
                });
            }else if(buttonLabels.length > 1){
            	titleDialog.setCancelText(buttonLabels[0]);
            	titleDialog.setCancelClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("buttonIndex", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsBridgeWrapper.doCallBackFunctionSuccess(cb, data);
                        titleDialog.dismiss();
                    }
                });

            	titleDialog.setSureText(buttonLabels[1]);
            	titleDialog.setSureClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("buttonIndex", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsBridgeWrapper.doCallBackFunctionSuccess(cb, data);
                        titleDialog.dismiss();
                    }
                });
            }
            // Shown only after every listener is attached, so any button press already has its
            // callback.
            titleDialog.show();
        }
    }

   
}
