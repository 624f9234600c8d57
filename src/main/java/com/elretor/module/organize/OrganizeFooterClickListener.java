/*
 * Calls loadOrganize on the activity when the view it is registered on is clicked.
 */
package com.elretor.module.organize;

import android.view.View;

class OrganizeFooterClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeFooterClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadOrganize();
    }
}
