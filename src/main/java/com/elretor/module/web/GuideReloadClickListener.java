package com.elretor.module.web;

import android.view.View;

class GuideReloadClickListener implements View.OnClickListener {
    final WebGuideActivity a;
    GuideReloadClickListener(WebGuideActivity  a) {
        this.a = a;
    }
    @Override
    public void onClick(View v) {
        a.loadFailView.setVisibility(View.GONE);
        a.webView.setVisibility(View.VISIBLE);
        a.webView.reload();
    }
}
