/*
 * Shows a text-input dialog for a bridge call and returns the typed text with the pressed button.
 * handler reads message, title and buttonLabels from the base class's jsonObject and sets up an
 * EditConfirmDialog. Each listener sends {"buttonIndex": n, "value": input} with code 0 and "OK"
 * after dismissing the dialog.
 */
package com.elretor.jsapi.device.notification;

import android.view.View;
import android.view.View.OnClickListener;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.view.EditConfirmDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Prompt extends AbsBridgeHandler {
    private String message;
    private String title;
    private String[] buttonLabels;
    public Prompt(JsBridgeWrapper jsBridgeWrapper) {
        super();
        this.jsBridgeWrapper = jsBridgeWrapper;
    }
 
    //根据data等参数可文本及类型等进行相关处理
    @Override
    public void handler(String data, CallBackFunction function) {
    	super.handler(data, function);
    	//解析data
    	message = jsonObject.optString("message");
        title = jsonObject.optString("title");
        JSONArray array = null; 
        if((array = jsonObject.optJSONArray("buttonLabels")) != null){ 
            buttonLabels = new String[array.length()]; 
            for (int i = 0; i <array.length() ; i++) { 
                buttonLabels[i] = array.optString(i); 
            } 
        }
        
        // When no array has been stored yet, a two-slot array of nulls is used, so both buttons
        // get null text.
        if(buttonLabels == null){
            buttonLabels = new String[2];
        }
        
        //处理data
        final EditConfirmDialog editDialog = new EditConfirmDialog(jsBridgeWrapper.getActivity());
        editDialog.setTitleText(title);
        editDialog.setMessage(message);
        editDialog.setCancelText(buttonLabels[0]);
        editDialog.setCancelListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                JSONObject data = new JSONObject();
                try {
                    data.put("buttonIndex", 0);
                    // getInputText is read when the button is pressed, so value holds what the
                    // user typed at that moment.
                    data.put("value", editDialog.getInputText());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The input is read into data before dismiss, and the callback follows the
                // dismiss.
                editDialog.dismiss();
                jsBridgeWrapper.doCallBackFunction(cb, data, 0, "OK");
            }
        });
        
        // With a single label, only the cancel button gets a listener, and it reports buttonIndex
        // 0.
        if(buttonLabels.length > 1){
        	editDialog.setSureText(buttonLabels[1]);
        	editDialog.setSureListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("buttonIndex", 1);
                        data.put("value", editDialog.getInputText());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    editDialog.dismiss();
                    jsBridgeWrapper.doCallBackFunction(cb, data, 0, "OK");
                }
            });
        }
        // The input field accepts at most 12 characters.
        editDialog.setMaxLength(12);
        editDialog.show();
    }
  
}
