/*
 * Page callbacks for WebGuideActivity's ProgressWebView. Every link is loaded into the same view.
 * A load error clears the view and swaps in the fail view. Each finished page sets the title bar
 * to the page title and tells the view it has loaded.
 */
package com.elretor.module.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class GuideWebViewClient extends WebViewClient {
    final WebGuideActivity activity;
    GuideWebViewClient(WebGuideActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        view.clearView();
        activity.loadFailView.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Once the activity is finishing, neither the title nor the view is updated.
        if(!activity.isFinishing()){
            activity.mTitleBar.setCenterText(activity.webView.getTitle());
            activity.webView.onPageLoaded();
        }}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returns true to mark the URL as handled, since it was just loaded into this same view.
        return true;
    }
}
