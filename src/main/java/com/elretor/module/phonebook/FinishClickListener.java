/*
 * Click handler that closes the plain add-contacts screen by finishing the activity it was built
 * with.
 */
package com.elretor.module.phonebook;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final AddContactsActivity activity;

    FinishClickListener(AddContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
