/*
 * Runnable posted when a signature edit times out; it only restores the input through resetInput
 * and shows no message.
 */
package com.elretor.module.config;

class WorkSignTimeoutRunnable implements Runnable {
    final WorkSignProfileCallback parent;

    WorkSignTimeoutRunnable(WorkSignProfileCallback workSignProfileCallback) {
        this.parent = workSignProfileCallback;
    }

    @Override
    public void run() {
        this.parent.activity.resetInput();
    }
}
