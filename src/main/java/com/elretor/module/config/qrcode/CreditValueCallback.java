/*
 * Receives a value from the WebView and drops it, narrowing it to String first.
 */
package com.elretor.module.config.qrcode;

import android.webkit.ValueCallback;

class CreditValueCallback implements ValueCallback {
    final CreditActivity activity;

    CreditValueCallback(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Object number) {
        // The raw value is cast to String and then passed to the typed overload below.
        onReceiveValue((String) number);
    }

    public void onReceiveValue(String number) {
        // the returned value is ignored
    }
}
