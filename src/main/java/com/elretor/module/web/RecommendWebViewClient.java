/*
 * Page callbacks for WebRecommendActivity's ProgressWebView. Every link is loaded into the same
 * view. A load error swaps in the fail view and restores the title bar. Each finished page clears
 * the center text and tells the view it has loaded. Every title bar access is guarded against
 * null.
 */
package com.elretor.module.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RecommendWebViewClient extends WebViewClient {
    final WebRecommendActivity activity;
    RecommendWebViewClient(WebRecommendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.clearView();
        activity.loadFailView.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
        // Brought back in case the page hid it through the bridge, so the title bar's back button
        // is reachable again on the fail view.
        if(activity.mTitleBar != null) {
            activity.mTitleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(!activity.isFinishing()){
            if(activity.mTitleBar != null) {
                // Each finished page leaves the center text empty rather than showing the page
                // title.
                activity.mTitleBar.setCenterText("");
            }
            activity.webView.onPageLoaded();
        }}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returns true to mark the URL as handled, since it was just loaded into this same view.
        return true;
    }
}
