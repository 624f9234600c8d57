/*
 * Same login report as CreditLoginRunnable, but it reaches the activity through a CreditBridge.
 */
package com.elretor.module.config.qrcode;

class CreditLoginTask implements Runnable {
    final CreditActivity.CreditBridge callback;

    CreditLoginTask(CreditActivity.CreditBridge callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        CreditActivity.creditsListener.onLoginClick(callback.activity.webView, callback.activity.webView.getUrl());
    }
}
