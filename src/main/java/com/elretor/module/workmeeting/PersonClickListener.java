/*
 * Add handler for the participant view. Tapping the add control opens the activity's contact
 * picker so meeting members can be chosen.
 */
package com.elretor.module.workmeeting;

import android.view.View;

import com.elretor.view.PersonView;

class PersonClickListener implements PersonView.OnAddClickListener {
    final WorkMetCreaterActivity activity;

    PersonClickListener(WorkMetCreaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.openContactPicker();
    }
}
