/*
 * Opens the contact detail through the callback's activity for the cid and uid captured at
 * construction, passing null as the third argument.
 */
package com.elretor.module.phonebook;

class DelayedActionRunnable implements Runnable {
    final AddEmployeeActivity.WorkChatCallback callback;
    final int cid;
    final int uid;

    DelayedActionRunnable(AddEmployeeActivity.WorkChatCallback callback, int cid, int uid) {
        this.callback = callback;
        this.cid = cid;
        this.uid = uid;
    }

    @Override
    public void run() {
        this.callback.activity.openContactDetail(this.cid, this.uid, null);
    }
}
