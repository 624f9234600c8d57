package com.elretor.module.web;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final WebContentActivity a;
    ReloadClickListener(WebContentActivity activity) {
        a = activity;
    }
    @Override
    public void onClick(View v) {
        a.loadFailView.setVisibility(View.GONE);
        a.webView.setVisibility(View.VISIBLE);
        a.webView.reload();
    }
}
