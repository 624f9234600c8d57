/*
 * Posted task that calls loadContacts on the activity unless it is already finishing, so a closing
 * screen starts no new load.
 */
package com.elretor.module.phonebook.companybook;

class ReloadContactsRunnable implements Runnable {
    final InviteColleaguesFromContactsActivity activity;

    ReloadContactsRunnable(InviteColleaguesFromContactsActivity inviteColleaguesFromContactsActivity) {
        this.activity = inviteColleaguesFromContactsActivity;
    }

    public void run() {
        if (!this.activity.isFinishing()) {
            this.activity.loadContacts();
        }
    }
}
