/*
 * Click handler on the invite-from-contacts screen that opens AddContactsActivity and then
 * finishes the current screen.
 */
package com.elretor.module.phonebook.companybook;

import android.content.Intent;
import android.view.View;

import com.elretor.module.phonebook.AddContactsActivity;

class AddContactsClickListener implements View.OnClickListener {
    final InviteColleaguesFromContactsActivity activity;

    AddContactsClickListener(InviteColleaguesFromContactsActivity inviteColleaguesFromContactsActivity) {
        this.activity = inviteColleaguesFromContactsActivity;
    }

    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, AddContactsActivity.class));
        // Finishing after startActivity takes the invite screen off the back stack, so Back from
        // the new screen skips it.
        this.activity.finish();
    }
}
