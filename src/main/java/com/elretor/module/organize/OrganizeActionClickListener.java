/*
 * Calls loadOrganize on OrganizeActivity when the view it is set on is clicked.
 */
package com.elretor.module.organize;

import android.view.View;

class OrganizeActionClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeActionClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadOrganize();
    }
}
