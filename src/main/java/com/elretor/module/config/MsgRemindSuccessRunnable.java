/*
 * Runnable queued after a reminder setting succeeds; its run changes nothing on screen.
 */
package com.elretor.module.config;

class MsgRemindSuccessRunnable implements Runnable {
    final MsgRemindSettingCallback owner;

    MsgRemindSuccessRunnable(MsgRemindSettingCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.activity.isFinishing()) {
        }
    }
}
