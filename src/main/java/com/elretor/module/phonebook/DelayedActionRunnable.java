package com.elretor.module.phonebook;

class DelayedActionRunnable implements Runnable {
    final AddEmployeeActivity.WorkChatCallback this$1;
    final int val$aid;
    final int val$cid;

    DelayedActionRunnable(AddEmployeeActivity.WorkChatCallback workChatCallback, int i, int i2) {
        this.this$1 = workChatCallback;
        this.val$aid = i;
        this.val$cid = i2;
    }

    @Override
    public void run() {
        this.this$1.this$0.openContactDetail(this.val$aid, this.val$cid, null);
    }
}
