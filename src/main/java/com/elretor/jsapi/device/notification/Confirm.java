/*
 * Shows a native confirm dialog for a bridge call and reports back to the page which button was
 * pressed. handler lets the base class handle data, then reads message, title and buttonLabels
 * from jsonObject. It picks one of three dialog classes from the label count and the title. Each
 * button listener builds {"buttonIndex": n}, sends it through jsBridgeWrapper with code 0 and "OK"
 * using the base class's cb, and then dismisses its dialog. The parsed values live in fields, so
 * one instance carries them from call to call.
 */
package com.elretor.jsapi.device.notification;

import android.view.View;
import android.view.View.OnClickListener;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.ConfirmTitleDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Confirm extends AbsBridgeHandler{
    private String message;
    private String title;
    /**
     * This field is only reassigned inside the array branch below, so a call that sends no
     * buttonLabels array keeps the labels from the previous call.
     */
    private String[] buttonLabels;
    
    public Confirm(JsBridgeWrapper jsBridgeWrapper) {
        super();
        this.jsBridgeWrapper = jsBridgeWrapper;
    }
    
    //根据data等参数可文本及类型等进行相关处理
    @Override
    public void handler(String data, CallBackFunction function) {
    	// Called before any value is read, because the reads below use jsonObject and the
    	// listeners use cb, and both come from the base class.
    	super.handler(data,function);
    	//解析data
        message = jsonObject.optString("message");
        title = jsonObject.optString("title");
        JSONArray array = null; 
        if((array = jsonObject.optJSONArray("buttonLabels")) != null){ 
            buttonLabels = new String[array.length()]; 
            for (int i = 0; i <array.length() ; i++) { 
                // optString turns each element into text, so a JSON number 2 becomes the label
                // "2".
                buttonLabels[i] = array.optString(i); 
            } 
        }
        // When the activity is missing or finishing, no dialog is built and no callback reaches
        // the page.
        if(jsBridgeWrapper.getActivity() == null || jsBridgeWrapper.getActivity().isFinishing()){
        	return;
        }
        // Example: ["Cancel","OK"] with title "Delete?" gives ConfirmTitleDialog, the same labels
        // with title "" give ConfirmCancelDialog, and ["OK"] gives ConfirmDialog. Labels after
        // index 1 are ignored.
        if(buttonLabels.length > 1){
            if(title != null && title.length() > 0){
                final ConfirmTitleDialog titleDialog = new ConfirmTitleDialog(jsBridgeWrapper.getActivity());
                
                titleDialog.setTitleText(title);
                // Label 0 goes on the cancel button and label 1 on the sure button, which matches
                // the buttonIndex each listener reports.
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
                        // Cancel also reports success code 0, so the page tells the buttons apart
                        // only by buttonIndex.
                        jsBridgeWrapper.doCallBackFunction(cb, data, 0, "OK");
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
                        jsBridgeWrapper.doCallBackFunction(cb, data, 0, "OK");
                        titleDialog.dismiss();
                    }
                });
                titleDialog.setMessage(message);
                titleDialog.show();
            }else{
                // Untitled variant: same button mapping and callbacks as above, without
                // setTitleText.
                final ConfirmCancelDialog cancelDialog = new ConfirmCancelDialog(jsBridgeWrapper.getActivity());
                
                cancelDialog.setCancelText(buttonLabels[0]);
                cancelDialog.setCancelClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("buttonIndex", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsBridgeWrapper.doCallBackFunction(cb, data, 0, "OK");
                        cancelDialog.dismiss();
                    }
                });
                
                cancelDialog.setSureText(buttonLabels[1]);
                cancelDialog.setSureClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("buttonIndex", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsBridgeWrapper.doCallBackFunction(cb, data, 0, "OK");
                        cancelDialog.dismiss();
                    }
                });
                cancelDialog.setMessage(message);
                cancelDialog.show();
            }
        }else{
            // Single-button path: the one label goes on the sure button, which reports buttonIndex
            // 0.
            final ConfirmDialog confirmDialog = new ConfirmDialog(jsBridgeWrapper.getActivity());
            // title may be "" here, because this path does not check it.
            confirmDialog.setTitle(title);
            confirmDialog.setSureText(buttonLabels[0]);
            confirmDialog.setSureClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("buttonIndex", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsBridgeWrapper.doCallBackFunction(cb, data, 0, "OK");
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.setMessage(message);
            confirmDialog.show();
        }

    }
}
