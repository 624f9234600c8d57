/*
 * Confirm button of the refresh dialog: it closes the shared dialog first, then puts the activity
 * into its loading state.
 */
package com.elretor.module.organize;

import android.view.View;

class OrganizeRefreshDialogClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeRefreshDialogClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.showLoadingState();
    }
}
