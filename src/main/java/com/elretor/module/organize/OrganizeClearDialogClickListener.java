/*
 * Button of the cancel-update dialog: it closes the dialog, stops the refresh indicator and
 * cancels the tree manager's pending update.
 */
package com.elretor.module.organize;

import android.view.View;

class OrganizeClearDialogClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeClearDialogClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.refreshView.onRefreshComplete();
        activity.corpTreeManager.cancelUpdate();
        // The root tree is reloaded only if the current node has data id 0 and the adapter holds
        // no rows.
        if (activity.currentNode != null && activity.currentNode.getDataId() == 0 && activity.adapter.getCount() == 0) {
            activity.loadRootTree();
        }
    }
}
