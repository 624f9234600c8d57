/*
 * Close button handler for the approver selection screen; it finishes the activity and sets no
 * result here.
 */
package com.elretor.module.workbench;

import android.view.View;

class ApproveSelectCloseListener implements View.OnClickListener {

    final ApproveSelectActivity activity;

    ApproveSelectCloseListener(ApproveSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
