/*
 * Retry button on WebContentActivity's fail view. It hides the fail view, shows the web view again
 * and reloads, undoing ContentWebViewClient.onReceivedError.
 */
package com.elretor.module.web;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final WebContentActivity activity;
    ReloadClickListener(WebContentActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.loadFailView.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.reload();
    }
}
