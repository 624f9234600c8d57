/*
 * Runnable that reports a login request to the static creditsListener, with the WebView and its
 * current URL.
 */
package com.elretor.module.config.qrcode;

class CreditLoginRunnable implements Runnable {
    final CreditActivity activity;

    CreditLoginRunnable(CreditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CreditActivity.creditsListener.onLoginClick(activity.webView, activity.webView.getUrl());
    }
}
