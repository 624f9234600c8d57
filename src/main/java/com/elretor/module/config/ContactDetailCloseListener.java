/*
 * Click listener that closes ContactDetailActivity by calling finish, with no result set and no
 * state saved.
 */
package com.elretor.module.config;

import android.view.View;

class ContactDetailCloseListener implements View.OnClickListener {
    final ContactDetailActivity activity;

    ContactDetailCloseListener(ContactDetailActivity contactDetailActivity) {
        this.activity = contactDetailActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
