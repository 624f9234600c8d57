/*
 * Title-bar back button of WebRecommendActivity: it goes back one page while the web view has
 * history, and otherwise closes the activity.
 */
package com.elretor.module.web;

import android.view.View;

class RecommendBackClickListener implements View.OnClickListener {
    final WebRecommendActivity activity;
    RecommendBackClickListener(WebRecommendActivity activity) {
        this.activity = activity;
    }
    public void onClick(View view) {
        if(activity.webView.canGoBack()){
            activity.webView.goBack();
        }else{
            activity.finish();
        }
    }
}
