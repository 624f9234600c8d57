/*
 * Retry button on WebGuideActivity's fail view. It hides the fail view, shows the web view again
 * and reloads, undoing what GuideWebViewClient.onReceivedError did.
 */
package com.elretor.module.web;

import android.view.View;

class GuideReloadClickListener implements View.OnClickListener {
    final WebGuideActivity activity;
    GuideReloadClickListener(WebGuideActivity  activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.loadFailView.setVisibility(View.GONE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.webView.reload();
    }
}
