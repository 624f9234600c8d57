/*
 * Click listener for the cancel choice of ContactDetailActivity's call dialog; it only cancels
 * callDialog and leaves the contact fields and contactActionType unchanged.
 */
package com.elretor.module.config;

import android.view.View;

class ContactDetailDialogCancelListener implements View.OnClickListener {
    final ContactDetailActivity activity;

    ContactDetailDialogCancelListener(ContactDetailActivity contactDetailActivity) {
        this.activity = contactDetailActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.callDialog.cancel();
    }
}
