/*
 * Back button handler for the approval list: while the activity's finishedState flag is set it
 * switches to tab 0 instead of leaving, otherwise it finishes the activity.
 */
package com.elretor.module.workbench;

import android.view.View;

class ApproveListBackListener implements View.OnClickListener {

    final ApproveListActivity activity;

    ApproveListBackListener(ApproveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.finishedState) {
            activity.switchTab(0);
        } else {
            activity.finish();
        }
    }
}
