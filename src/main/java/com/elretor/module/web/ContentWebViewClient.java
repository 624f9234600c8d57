package com.elretor.module.web;

import android.view.View;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ContentWebViewClient extends WebViewClient {
    final WebContentActivity a;
    ContentWebViewClient(WebContentActivity a) {
        this.a = a;
    }
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String t = a.webView.getTitle();
        if (t == null || "null".equalsIgnoreCase(t)) {
            t = "";
        }
        a.mTitleBar.setCenterText((new StringBuilder()).append(t).toString());
    }
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        a.loadFailView.setVisibility(View.VISIBLE);
        a.webView.setVisibility(View.GONE);
    }
}
