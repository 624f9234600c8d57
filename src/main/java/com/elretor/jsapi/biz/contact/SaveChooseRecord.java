/*
 * Saves the current picks held in the shared OrgSelectData, passing 0, and immediately reports
 * success with no data to the page. None of the request's fields are read.
 */
package com.elretor.jsapi.biz.contact;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.jsapi.orgselect.OrgSelectData;

public class SaveChooseRecord extends AbsBridgeHandler {
     public SaveChooseRecord(JsBridgeWrapper webview){
         this.jsBridgeWrapper = webview;
     }

    @Override
    public void handler(String data, CallBackFunction function) {
        super.handler(data,function);
        OrgSelectData.getInstance().savePicked(0);
        JsBridgeWrapper.doCallBackFunctionSuccessWithoutData(function);
    }

}
