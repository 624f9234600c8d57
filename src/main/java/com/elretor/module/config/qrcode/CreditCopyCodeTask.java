/*
 * Runnable that hands a copied code, together with the bridge activity's WebView, to the static
 * creditsListener.
 */
package com.elretor.module.config.qrcode;

class CreditCopyCodeTask implements Runnable {
    final CreditActivity.CreditBridge callback;
    final String code;

    CreditCopyCodeTask(CreditActivity.CreditBridge callback, String code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void run() {
        CreditActivity.creditsListener.onCopyCode(callback.activity.webView, code);
    }
}
