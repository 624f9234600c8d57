/*
 * Scheduler task whose execute simply runs the owning ContactManager's contact sync.
 */
package com.elretor.corp;

import com.elretor.task2.SimpleTask;

class RefreshTask extends SimpleTask {
    final ContactManager owner;

    RefreshTask(ContactManager contactManager) {
        this.owner = contactManager;
    }

    public void execute() {
        this.owner.syncContacts();
    }
}
