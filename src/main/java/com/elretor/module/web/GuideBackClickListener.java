/*
 * Title-bar back button of WebGuideActivity: it goes back one page while the web view has history,
 * and otherwise closes the activity.
 */
package com.elretor.module.web;

import android.view.View;

class GuideBackClickListener implements View.OnClickListener {
    final WebGuideActivity activity;
    GuideBackClickListener(WebGuideActivity activity) {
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
