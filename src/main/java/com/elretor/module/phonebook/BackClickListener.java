/*
 * Click handler that closes the add-by-phone screen by finishing its activity.
 */
package com.elretor.module.phonebook;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final AddContactsByPhoneActivity activity;

    BackClickListener(AddContactsByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
