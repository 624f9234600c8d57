/*
 * Click handler whose only effect is calling openCreateApprove on the approval list activity; it
 * refreshes nothing itself.
 */
package com.elretor.module.workbench;

import android.view.View;

class ApproveListRefreshListener implements View.OnClickListener {

    final ApproveListActivity activity;

    ApproveListRefreshListener(ApproveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openCreateApprove();
    }
}
