/*
 * Posted task that calls loadContacts on the activity, skipped once the activity is finishing so
 * no load starts for a closing screen.
 */
package com.elretor.module.phonebook.companybook;

class RefreshContactsRunnable implements Runnable {
    final InviteColleaguesFromContactsActivity activity;

    RefreshContactsRunnable(InviteColleaguesFromContactsActivity inviteColleaguesFromContactsActivity) {
        this.activity = inviteColleaguesFromContactsActivity;
    }

    public void run() {
        if (!this.activity.isFinishing()) {
            this.activity.loadContacts();
        }
    }
}
