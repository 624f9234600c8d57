/*
 * Title-bar left button of WebContentActivity. The activity's finish override steps back through
 * web history before it really closes.
 */
package com.elretor.module.web;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final WebContentActivity activity;
    FinishClickListener(WebContentActivity activity) {
        this.activity = activity;
    }
    public void onClick(View view) {
        activity.finish();
    }
}
