package com.elretor.module.workbench;

import android.view.View;

/**
 * Closes the create approve screen. Nothing is saved here.
 */
class CreateApproveCloseListener implements View.OnClickListener {

    final CreateApproveActivity activity;

    CreateApproveCloseListener(CreateApproveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
