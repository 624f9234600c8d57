/*
 * Handles a back click: when the activity's returnRoot flag is set it sends a department update
 * for id 0, otherwise it closes the activity.
 */
package com.elretor.module.organize;

import android.view.View;

/**
 * Back click listener
 * 
 */
class OrganizeBackClickListener implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeBackClickListener(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.returnRoot) {
            activity.sendDeptUpdate(0);
        } else {
            activity.finish();
        }
    }
}
