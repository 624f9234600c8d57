/*
 * Lets the web page pick a location with its parent screen's map and place search. The chosen
 * address and coordinates go to the page's stored bridge callback before the screen closes.
 */
package com.elretor.jsapi.ui.map;

import android.content.Intent;
import android.os.Bundle;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.module.location.PickLocationWithPoiSearchActivity;

import org.json.JSONObject;

public class JsPickLocationActivity extends PickLocationWithPoiSearchActivity {
    private int jsCallBackKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback key comes from the intent; -1 means no callback was passed.
        jsCallBackKey = getIntent().getIntExtra("jsCallBack",-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void saveAndFinish() {
        Intent lastIntent = save();
        String address = null;
        String latitude = null;
        String longitude = null;
        if(lastIntent!=null){
            address = lastIntent.getStringExtra("address");
            // Missing coordinates default to 0 and are sent as strings such as 0.0; the longitude
            // is read under the key longtitude.
            latitude = String.valueOf(lastIntent.getDoubleExtra("latitude", 0));
            longitude = String.valueOf(lastIntent.getDoubleExtra("longtitude", 0));
        }
        if(jsCallBackKey>=0){
            CallBackFunction callBackFunction = JsBridgeWrapper.getCallBackFunction(jsCallBackKey);
            if(callBackFunction!=null){
                JSONObject jsonObject = new JSONObject();
                try {
                    // With no result intent these values are null, and org.json drops keys put
                    // with null.
                    jsonObject.put("title",address);
                    jsonObject.put("latitude",latitude );
                    jsonObject.put("longitude",longitude);
                }catch (Exception e){}
                JsBridgeWrapper.doCallBackFunctionSuccess(callBackFunction, jsonObject);
            }
        }
        // The screen closes with the result whether or not a callback was found.
        finish(lastIntent);
    }
}
