package com.elretor.module.web;

import android.view.View;

import com.elretor.common.webbridge.HeaderCloseCallback;

class RecommendTitleBarHideListener implements HeaderCloseCallback {
    final WebRecommendActivity a;
    RecommendTitleBarHideListener(WebRecommendActivity a) {
        this.a = a;
    }
    public void onClose() {
        if(a.mTitleBar != null){
            a.mTitleBar.setVisibility(View.GONE);
        }
    }
}
