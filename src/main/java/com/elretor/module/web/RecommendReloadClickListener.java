package com.elretor.module.web;

import android.view.View;

class RecommendReloadClickListener implements View.OnClickListener {
    final WebRecommendActivity a;
    RecommendReloadClickListener(WebRecommendActivity a) {
        this.a = a;
    }
    @Override
    public void onClick(View v) {
        a.loadFailView.setVisibility(View.GONE);
        a.webView.setVisibility(View.VISIBLE);
        a.webView.reload();
    }
}
