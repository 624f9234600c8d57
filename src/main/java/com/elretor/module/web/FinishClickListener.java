package com.elretor.module.web;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final WebContentActivity a;
    FinishClickListener(WebContentActivity a) {
        this.a = a;
    }
    public void onClick(View view) {
        a.finish();
    }
}
