/*
 * Hides the activity's search view on click by calling hideSearch, and holds only the activity
 * reference.
 */
package com.elretor.module.organize;

import android.view.View;

/**
 * Cancel click listener
 * 
 */
class OrganizeCancelClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeCancelClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideSearch();
    }
}
