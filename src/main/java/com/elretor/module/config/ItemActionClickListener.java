/*
 * Click handler for the contact dialog's action item: it acts on the value chosen by contactType,
 * then always closes the dialog.
 */
package com.elretor.module.config;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {
    final PersonalDetailActivity activity;

    ItemActionClickListener(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Type 1 adds the mobile number and type 2 the tel number to contacts, and type 3 sends an
        // email; any other type only closes the dialog.
        switch (this.activity.contactType) {
            case 1:
                this.activity.addToContacts(this.activity.mobile);
                break;
            case 2:
                this.activity.addToContacts(this.activity.tel);
                break;
            case 3:
                this.activity.sendEmail();
                break;
        }
        this.activity.contactDialog.cancel();
    }
}
