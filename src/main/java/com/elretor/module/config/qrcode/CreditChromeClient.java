/*
 * Passes each page title the WebView receives to CreditActivity.onReceivedTitle.
 */
package com.elretor.module.config.qrcode;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CreditChromeClient extends WebChromeClient {
    final CreditActivity activity;

    CreditChromeClient(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.onReceivedTitle(view, title);
    }
}
