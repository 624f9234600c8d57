package com.elretor.module.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RecommendWebViewClient extends WebViewClient {
    final WebRecommendActivity a;
    RecommendWebViewClient(WebRecommendActivity a) {
        this.a = a;
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.clearView();
        a.loadFailView.setVisibility(View.VISIBLE);
        a.webView.setVisibility(View.GONE);
        if(a.mTitleBar != null) {
            a.mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(!a.isFinishing()){
            if(a.mTitleBar != null) {
                a.mTitleBar.setCenterText("");
            }
            a.webView.onPageLoaded();
        }}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
