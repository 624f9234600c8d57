// Stand-in for Tencent X5 (TBS)'s WebViewClient (com.tencent.smtt.sdk): the stand-in X5 WebView calls it
// from the platform WebView's client callbacks.
package com.tencent.smtt.sdk;

public class WebViewClient {

    public WebViewClient() {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
