/*
 * Shows a one-button dialog with the title, message and button text from the request, and reports
 * success through the bridge when the button is pressed. optString yields "" for any missing key.
 * When the wrapper has no activity, nothing is shown and no callback is ever sent.
 */
package com.elretor.jsapi.device.notification;

import android.app.Activity;
import android.view.View;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.elretor.jsapi.AbsBridgeHandler;
import com.elretor.jsapi.JsBridgeWrapper;
import com.elretor.view.ConfirmTitleDialog;

public class Alert extends AbsBridgeHandler {
    private String TAG = "Alert";

    private String title;
    private String message;
    private String buttonName;

    public Alert(JsBridgeWrapper jsBridgeWrapper) {
        this.jsBridgeWrapper = jsBridgeWrapper;
    }

    @Override
    public void handler(String data, CallBackFunction b) {
        super.handler(data, b);
        title = jsonObject.optString("title");
        message = jsonObject.optString("message");
        buttonName = jsonObject.optString("buttonName");

        Activity activity = jsBridgeWrapper.getActivity();
        if (activity != null) {
            final ConfirmTitleDialog dialog = new ConfirmTitleDialog(activity);
            dialog.setTitleText(title);
            dialog.setMessage(message);
            dialog.setSureButton(buttonName, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the page is answered.
                    dialog.dismiss();
                    Alert.this.doCallBackSuccess();
                }
            });
            dialog.show();
        }
    }
}
