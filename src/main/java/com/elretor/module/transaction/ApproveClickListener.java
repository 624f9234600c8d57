package com.elretor.module.transaction;

import android.view.View;

/**
 * Opens the approval list.
 */
class ApproveClickListener implements View.OnClickListener {

    final TransActionActivity activity;

    ApproveClickListener(TransActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openApproval();
    }
}
