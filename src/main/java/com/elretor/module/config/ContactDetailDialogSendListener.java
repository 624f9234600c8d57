/*
 * Runs the dialog's second action for the current contactActionType. Types 1 and 2 pass phone or
 * telNumber to addToPhonebook, and type 3 calls sendEmail with no argument. Any other type does
 * nothing before callDialog is cancelled.
 */
package com.elretor.module.config;

import android.view.View;

class ContactDetailDialogSendListener implements View.OnClickListener {
    final ContactDetailActivity activity;

    ContactDetailDialogSendListener(ContactDetailActivity contactDetailActivity) {
        this.activity = contactDetailActivity;
    }

    @Override
    public void onClick(View view) {
        switch (this.activity.contactActionType) {
            case 1:
                this.activity.addToPhonebook(this.activity.phone);
                break;
            case 2:
                this.activity.addToPhonebook(this.activity.telNumber);
                break;
            case 3:
                this.activity.sendEmail();
                break;
        }
        this.activity.callDialog.cancel();
    }
}
