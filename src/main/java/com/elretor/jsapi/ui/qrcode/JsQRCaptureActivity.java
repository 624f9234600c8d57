/*
 * Filters a decoded scan by the "type" intent extra, reports the result to a JavaScript callback
 * and then closes the scanner. handleDecodeUnknown reads three extras: "type" picks the accepted
 * formats, "needResult" decides whether the text goes into the reply, and "jsCallBack" names the
 * callback id. A format that does not match leaves the text empty but still sends a success reply.
 * The activity always finishes after one decode.
 */
package com.elretor.jsapi.ui.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.module.config.qrcode.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JsQRCaptureActivity extends CaptureActivity {
    private String type;
    private int needResult;//是否需要返回结果

    @Override
    protected void handleDecodeUnknown(Result rawResult, Bitmap barcode) {
        // A missing or empty type accepts any format; any value other than "qrCode" or "barCode"
        // accepts none.
        type = getIntent().getStringExtra("type"); //qrCode:二维码, barCode:条形码 为空 是都包括
        needResult = getIntent().getIntExtra("needResult", 0);
        // Stays empty when the format is not accepted, so the caller receives an empty string
        // rather than an error.
        String resultText = "";
        if(null == type || type.length() == 0) {
            resultText = rawResult.getText();
        } else {
            if("qrCode".equals(type)) {
                if(BarcodeFormat.QR_CODE == rawResult.getBarcodeFormat()) {
                    resultText = rawResult.getText();
                }
            } else if("barCode".equals(type)) {
                if(BarcodeFormat.EAN_13 == rawResult.getBarcodeFormat() ||//EAN-13,EAN-8,UPC-A,UPC-E,RSS14,CODE-39,CODE-93,CODE-128,ITF
                        BarcodeFormat.EAN_8 == rawResult.getBarcodeFormat() ||
                        BarcodeFormat.UPC_A == rawResult.getBarcodeFormat() ||
                        BarcodeFormat.UPC_E == rawResult.getBarcodeFormat() ||
                        BarcodeFormat.RSS_14 == rawResult.getBarcodeFormat() ||
                        BarcodeFormat.CODE_39 == rawResult.getBarcodeFormat() ||
                        BarcodeFormat.CODE_93 == rawResult.getBarcodeFormat() ||
                        BarcodeFormat.CODE_128 == rawResult.getBarcodeFormat() ||
                        BarcodeFormat.ITF == rawResult.getBarcodeFormat()) {
                    resultText = rawResult.getText();
                }
            }
        }
        // The default -1 means no callback is made, though finish still runs.
        int jsCallBack = getIntent().getIntExtra("jsCallBack", -1);
        if(jsCallBack >= 0) {
            JSONObject jsonObject = new JSONObject();
            // With the default 0, an empty JSON object is sent as success, so the caller only
            // learns that a scan happened.
            if(1 == needResult) {
                try {
                    jsonObject.put("text", resultText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JsBridgeWrapper.doCallBackFunctionSuccess(jsCallBack, jsonObject);
        }
        finish();
    }
}
