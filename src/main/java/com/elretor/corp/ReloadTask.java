/*
 * Scheduler task that, when executed, asks ContactManager to upload the address book if needed.
 */
package com.elretor.corp;

import com.elretor.task2.SimpleTask;

class ReloadTask extends SimpleTask {
    final ContactManager owner;

    ReloadTask(ContactManager contactManager) {
        this.owner = contactManager;
    }

    public void execute() {
        this.owner.uploadAddressBookIfNeeded();
    }
}
