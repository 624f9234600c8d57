/*
 * Confirm button of the sync dialog: after the dialog closes, an update starts and the tree view
 * is shown only on Wi-Fi; without Wi-Fi, show2g3gDialog is called instead.
 */
package com.elretor.module.organize;

import android.view.View;

import com.elretor.util.NetworkUtils;

class OrganizeSyncDialogClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeSyncDialogClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        if (NetworkUtils.isWifiConnected(activity.mContext)) {
            activity.corpTreeManager.updateOrganize();
            activity.showTreeView();
        } else {
            activity.show2g3gDialog();
        }
    }
}
