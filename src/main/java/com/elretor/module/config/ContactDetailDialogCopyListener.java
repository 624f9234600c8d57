/*
 * Copies the contact field that contactActionType picks through copyToClipboard: 1 copies phone, 2
 * copies telNumber and 3 copies email. No empty check is made, and other types copy nothing;
 * callDialog is cancelled either way.
 */
package com.elretor.module.config;

import android.view.View;

class ContactDetailDialogCopyListener implements View.OnClickListener {
    final ContactDetailActivity activity;

    ContactDetailDialogCopyListener(ContactDetailActivity contactDetailActivity) {
        this.activity = contactDetailActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.activity.contactActionType) {
            case 1:
                this.activity.copyToClipboard(this.activity.phone);
                break;
            case 2:
                this.activity.copyToClipboard(this.activity.telNumber);
                break;
            case 3:
                this.activity.copyToClipboard(this.activity.email);
                break;
        }
        this.activity.callDialog.cancel();
    }
}
