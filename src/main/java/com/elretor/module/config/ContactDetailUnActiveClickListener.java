/*
 * Click handler that hands every click to the activity's closeWithResult, so that method alone
 * decides how this screen closes.
 */
package com.elretor.module.config;

import android.view.View;

class ContactDetailUnActiveClickListener implements View.OnClickListener {
    final ContactDetailUnActiveActivity activity;

    ContactDetailUnActiveClickListener(ContactDetailUnActiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.closeWithResult();
    }
}
