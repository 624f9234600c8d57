/*
 * Hides WebRecommendActivity's title bar when the page asks the bridge to close its header.
 * RecommendWebViewClient shows the bar again on a load error.
 */
package com.elretor.module.web;

import android.view.View;

import com.elretor.common.webbridge.HeaderCloseCallback;

class RecommendTitleBarHideListener implements HeaderCloseCallback {
    final WebRecommendActivity activity;
    RecommendTitleBarHideListener(WebRecommendActivity activity) {
        this.activity = activity;
    }
    public void onClose() {
        if(activity.mTitleBar != null){
            activity.mTitleBar.setVisibility(View.GONE);
        }
    }
}
