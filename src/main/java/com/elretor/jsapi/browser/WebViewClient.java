/*
 * Bridge-aware web view client that makes every concrete subclass handle page load errors itself
 * by declaring onReceivedError abstract.
 */
package com.elretor.jsapi.browser;

import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

public abstract class WebViewClient extends BridgeWebViewClient {
    public WebViewClient(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

}
