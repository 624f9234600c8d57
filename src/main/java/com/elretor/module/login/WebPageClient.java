package com.elretor.module.login;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the help pages' links inside the helper screen's web view.
 */
class WebPageClient extends WebViewClient {
    final AccountHelperActivity activity;

    WebPageClient(AccountHelperActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
