package com.elretor.module.transaction;

import android.view.View;

/**
 * Opens the company notices.
 */
class AnnounceClickListener implements View.OnClickListener {

    final TransActionActivity activity;

    AnnounceClickListener(TransActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openNotice();
    }
}
