/*
 * Closes the activity's shared dialog on click and does nothing else, so the dialog field must
 * already be set.
 */
package com.elretor.module.organize;

import android.view.View;

class OrganizeDismissDialogClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeDismissDialogClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
