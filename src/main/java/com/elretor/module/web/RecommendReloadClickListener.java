/*
 * Retry button on WebRecommendActivity's fail view. It hides the fail view, shows the web view
 * again and reloads, undoing RecommendWebViewClient.onReceivedError.
 */
package com.elretor.module.web;

import android.view.View;

class RecommendReloadClickListener implements View.OnClickListener {
    final WebRecommendActivity activity;
    RecommendReloadClickListener(WebRecommendActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.loadFailView.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.reload();
    }
}
