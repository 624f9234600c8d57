/*
 * Click handler that closes the invite-from-contacts screen by finishing its activity, returning
 * to the screen beneath it.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final InviteColleaguesFromContactsActivity activity;

    FinishClickListener(InviteColleaguesFromContactsActivity inviteColleaguesFromContactsActivity) {
        this.activity = inviteColleaguesFromContactsActivity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
