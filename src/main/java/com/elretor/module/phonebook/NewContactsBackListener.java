/*
 * Closes NewContactsActivity when its back control is clicked, by calling finish on the activity
 * it was given.
 */
package com.elretor.module.phonebook;

import android.view.View;

class NewContactsBackListener implements View.OnClickListener {

    final NewContactsActivity activity;

    NewContactsBackListener(NewContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
