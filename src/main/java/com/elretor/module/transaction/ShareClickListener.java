package com.elretor.module.transaction;

import android.view.View;

/**
 * Opens the share sheet of the dashboard.
 */
class ShareClickListener implements View.OnClickListener {

    final TransActionActivity activity;

    ShareClickListener(TransActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showShareDialog();
    }
}
