/*
 * Closes the resignation notice screen when its view is clicked.
 */
package com.elretor.module.phonebook;

import android.view.View;

class ResignNoticeFinishListener implements View.OnClickListener {
    final ResignNoticeActivity activity;

    ResignNoticeFinishListener(ResignNoticeActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
