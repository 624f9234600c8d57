/*
 * Retries the organization load by calling loadOrganize on the activity, the same call the footer
 * listener makes.
 */
package com.elretor.module.organize;

import android.view.View;

/**
 * Retry click listener
 * 
 */
class OrganizeRetryClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeRetryClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadOrganize();
    }
}
