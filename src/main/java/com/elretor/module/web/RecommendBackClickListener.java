package com.elretor.module.web;

import android.view.View;

class RecommendBackClickListener implements View.OnClickListener {
    final WebRecommendActivity a;
    RecommendBackClickListener(WebRecommendActivity a) {
        this.a = a;
    }
    public void onClick(View view) {
        if(a.webView.canGoBack()){
            a.webView.goBack();
        }else{
            a.finish();
        }
    }
}
