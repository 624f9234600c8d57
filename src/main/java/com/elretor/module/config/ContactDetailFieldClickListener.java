/*
 * Click listener that copies the whole contact summary from buildContactInfoText to the clipboard,
 * rather than one field, and opens no dialog.
 */
package com.elretor.module.config;

import android.view.View;

class ContactDetailFieldClickListener implements View.OnClickListener {
    final ContactDetailActivity activity;

    ContactDetailFieldClickListener(ContactDetailActivity contactDetailActivity) {
        this.activity = contactDetailActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.copyToClipboard(this.activity.buildContactInfoText());
    }
}
