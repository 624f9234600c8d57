/*
 * Click handler that closes the approval detail screen by finishing the activity it was built
 * with, whatever view was clicked.
 */
package com.elretor.module.workbench;

import android.view.View;

class ApproveDetailCloseListener implements View.OnClickListener {

    final ApproveDetailActivity activity;

    ApproveDetailCloseListener(ApproveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
