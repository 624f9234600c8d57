/*
 * Closes the collected-contacts screen when the title bar's left button is tapped, by finishing
 * the activity it was given.
 */
package com.elretor.module.phonebook.personalbook;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CollectedContactsActivity activity;

    BackClickListener(CollectedContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
