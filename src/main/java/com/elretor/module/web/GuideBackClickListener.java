package com.elretor.module.web;

import android.view.View;

class GuideBackClickListener implements View.OnClickListener {
    final WebGuideActivity a;
    GuideBackClickListener(WebGuideActivity a) {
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
