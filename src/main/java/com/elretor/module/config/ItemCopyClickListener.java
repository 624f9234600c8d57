/*
 * Click handler for a contact dialog item that dials the mobile or tel number chosen by
 * contactType and then closes the dialog.
 */
package com.elretor.module.config;

import android.text.TextUtils;
import android.view.View;

class ItemCopyClickListener implements View.OnClickListener {
    final PersonalDetailActivity activity;

    ItemCopyClickListener(PersonalDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Type 1 dials mobile and type 2 dials tel. An empty number, type 3 or any other type
        // dials nothing, but the dialog still closes.
        switch (this.activity.contactType) {
            case 1:
                if (!TextUtils.isEmpty(this.activity.mobile)) {
                    this.activity.dialPhone(this.activity.mobile);
                    break;
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(this.activity.tel)) {
                    this.activity.dialPhone(this.activity.tel);
                    break;
                }
                break;
        }
        this.activity.contactDialog.cancel();
    }
}
