/*
 * Runnable that finishes the activity held by its ChangeJobListener owner, so closing the screen
 * can be posted as a task.
 */
package com.elretor.module.config;

class ContactDetailFinishRunnable implements Runnable {
    final ChangeJobListener owner;

    ContactDetailFinishRunnable(ChangeJobListener changeJobListener) {
        owner = changeJobListener;
    }

    @Override
    public void run() {
        owner.activity.finish();
    }
}
