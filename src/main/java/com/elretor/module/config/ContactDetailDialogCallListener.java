/*
 * Dials the number that contactActionType selects in ContactDetailActivity's dialog: phone for 1
 * and telNumber for 2. Empty numbers and other types are skipped. Unlike
 * ContactDetailCallClickListener, it goes through dialPhone with no corp-mode check, and it
 * cancels the dialog in every case.
 */
package com.elretor.module.config;

import android.text.TextUtils;
import android.view.View;

class ContactDetailDialogCallListener implements View.OnClickListener {
    final ContactDetailActivity activity;

    ContactDetailDialogCallListener(ContactDetailActivity contactDetailActivity) {
        this.activity = contactDetailActivity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.contactActionType == 1) {
            if (!TextUtils.isEmpty(this.activity.phone)) {
                this.activity.dialPhone(this.activity.phone);
            }
        } else if (this.activity.contactActionType == 2 && !TextUtils.isEmpty(this.activity.telNumber)) {
            this.activity.dialPhone(this.activity.telNumber);
        }
        this.activity.callDialog.cancel();
    }
}
