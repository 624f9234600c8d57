/*
 * Opens the activity's cancel-load dialog when the view it is registered on is clicked, and keeps
 * no state of its own.
 */
package com.elretor.module.organize;

import android.view.View;

/**
 * Header click listener
 * 
 */
class OrganizeHeaderClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeHeaderClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCancelLoadDialog();
    }
}
