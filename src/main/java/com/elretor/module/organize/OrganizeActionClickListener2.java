/*
 * Forwards a click on the view it is registered on to the activity's handleBack, and keeps no
 * state of its own.
 */
package com.elretor.module.organize;

import android.view.View;

/**
 * Action click listener
 * 
 */
class OrganizeActionClickListener2 implements View.OnClickListener {
    final OrganizeActivity activity;

    OrganizeActionClickListener2(OrganizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleBack();
    }
}
