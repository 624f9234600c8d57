/*
 * Closes the notice read-status screen by finishing its activity when the title bar's left button
 * is clicked.
 */
package com.elretor.module.workbench.notice;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final NoticeReadStatuActivity activity;

    BackClickListener(NoticeReadStatuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
