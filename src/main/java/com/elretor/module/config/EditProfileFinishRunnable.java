/*
 * Runnable posted after a successful profile edit that closes the position-description screen.
 */
package com.elretor.module.config;

class EditProfileFinishRunnable implements Runnable {
    final EditProfileCallback owner;

    EditProfileFinishRunnable(EditProfileCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.finish();
    }
}
