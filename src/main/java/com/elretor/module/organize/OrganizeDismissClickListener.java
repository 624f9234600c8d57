/*
 * Closes OrganizeActivity's dialog, clears its isEmptyTree flag, asks the tree manager to refresh,
 * and shows the loading view before switching to the tree view.
 */
package com.elretor.module.organize;

import android.view.View;

class OrganizeDismissClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeDismissClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.isEmptyTree = false;
        activity.corpTreeManager.refresh();
        activity.loadingView.show();
        activity.showTreeView();
    }
}
