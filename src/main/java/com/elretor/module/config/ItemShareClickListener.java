/*
 * Click handler that copies the contact value chosen by contactType to the clipboard and then
 * closes the contact dialog.
 */
package com.elretor.module.config;

import android.view.View;

class ItemShareClickListener implements View.OnClickListener {
    final PersonalDetailActivity activity;

    ItemShareClickListener(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Type 1 copies mobile, type 2 tel and type 3 email; any other type copies nothing.
        switch (this.activity.contactType) {
            case 1:
                this.activity.copyToClipboard(this.activity.mobile);
                break;
            case 2:
                this.activity.copyToClipboard(this.activity.tel);
                break;
            case 3:
                this.activity.copyToClipboard(this.activity.email);
                break;
        }
        this.activity.contactDialog.cancel();
    }
}
