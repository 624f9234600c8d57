package com.elretor.module.transaction;

import android.view.View;

/**
 * Closes the dashboard.
 */
class BackClickListener implements View.OnClickListener {

    final TransActionActivity activity;

    BackClickListener(TransActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
