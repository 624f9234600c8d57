/*
 * Routes every URL load decision in the WebView to CreditActivity.shouldOverrideUrl.
 */
package com.elretor.module.config.qrcode;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CreditWebViewClient extends WebViewClient {
    final CreditActivity activity;

    CreditWebViewClient(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True means the host handles the URL, and false lets the WebView load it.
        return activity.shouldOverrideUrl(view, url);
    }
}
