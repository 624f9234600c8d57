package com.elretor.module.transaction;

import android.view.View;

/**
 * Opens the quick-add menu (approval, schedule, task, conversation).
 */
class AddClickListener implements View.OnClickListener {

    final TransActionActivity activity;

    AddClickListener(TransActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAddMenu();
    }
}
