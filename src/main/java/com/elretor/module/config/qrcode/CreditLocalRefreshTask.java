/*
 * Runnable that passes a local refresh value and the bridge activity's WebView to the static
 * creditsListener.
 */
package com.elretor.module.config.qrcode;

class CreditLocalRefreshTask implements Runnable {
    final CreditActivity.CreditBridge callback;
    final String value;

    CreditLocalRefreshTask(CreditActivity.CreditBridge callback, String value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        CreditActivity.creditsListener.onLocalRefresh(callback.activity.webView, value);
    }
}
