/*
 * Keeps WebContentActivity's X5 web view and its title bar in step. After each page load it copies
 * the page title into the title bar. Links are left for the web view to follow itself. On a load
 * error it swaps the web view for the fail view, which ReloadClickListener later swaps back.
 */
package com.elretor.module.web;

import android.view.View;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class ContentWebViewClient extends WebViewClient {
    final WebContentActivity activity;
    ContentWebViewClient(WebContentActivity activity) {
        this.activity = activity;
    }
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        String t = activity.webView.getTitle();
        // A missing title, or the literal text null in any letter case, becomes an empty title.
        if (t == null || "null".equalsIgnoreCase(t)) {
            t = "";
        }
        activity.mTitleBar.setCenterText((new StringBuilder()).append(t).toString());
    }
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.loadFailView.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
    }
}
