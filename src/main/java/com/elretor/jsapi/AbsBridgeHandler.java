/*
 * Base for bridge handlers. handler stores the raw data and callback and parses the JSON;
 * subclasses call it first and then read the shared fields. The helpers answer the page either
 * through a named page handler (doCallJS) or through the stored callback on the activity's UI
 * thread.
 */
package com.elretor.jsapi;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.json.JSONObject;

public abstract class AbsBridgeHandler implements BridgeHandler {

    /**
     * Set by each subclass constructor; the helpers dereference it without a null check.
     */
    public JsBridgeWrapper jsBridgeWrapper;
    public String imoRegisterId;
    protected String data;
    protected JSONObject jsonObject;
    public CallBackFunction cb;

    @Override
    public void handler(String data, final CallBackFunction cb) {
        this.data = data;
        this.cb = cb;
        if (data != null) {
            try {
                jsonObject = new JSONObject(data);
                // On null data jsonObject and imoRegisterId keep the values from this instance's
                // previous call; on unparsable data they are reset to an empty object and null.
                imoRegisterId = jsonObject.optString("imoRegisterId");
            } catch (Exception e) {
                jsonObject = new JSONObject();
                imoRegisterId = null;
            }
        }
    }

    protected void doCallJS(JSONObject jsonObject, int code, String message) {
        // optString gives an empty string when imoRegisterId is absent, so such calls never reach
        // doCallHandler.
        if (imoRegisterId != null && imoRegisterId.length() > 0) {
            jsBridgeWrapper.doCallHandler(imoRegisterId, jsonObject, code, message);
        }
    }

    public void doCallBackSuccess() {
        // With no activity, nothing is sent and the callback is never answered.
        if (jsBridgeWrapper.getActivity() != null) {
            String key = "OK";
            jsBridgeWrapper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                // cb is read from the field when the Runnable runs, so it answers whichever
                // callback the latest handler call stored.
                JsBridgeWrapper.doCallBackFunction(cb, new JSONObject(), 0, key);
                }
            });
        }
    }

    protected void doCallBackFailed(int code, String message) {
        if (jsBridgeWrapper.getActivity() != null) {
            jsBridgeWrapper.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty message is replaced, e.g. doCallBackFailed(3, "") sends code
                    // 3 with "error !".
                    String key = "error !";
                    if (message != null && message.length() > 0) {
                        key = message;
                    }
                    JsBridgeWrapper.doCallBackFunction(cb, new JSONObject(), code, key);
                }
            });
        }
    }
}
