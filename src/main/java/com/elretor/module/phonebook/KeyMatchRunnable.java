package com.elretor.module.phonebook;

class KeyMatchRunnable implements Runnable {
    final AddEmployeeActivity.InviteResultListener this$1;
    final String val$key;

    KeyMatchRunnable(AddEmployeeActivity.InviteResultListener inviteResultListener, String str) {
        this.this$1 = inviteResultListener;
        this.val$key = str;
    }

    @Override
    public void run() {
        if (this.val$key.equals(this.this$1.this$0.searchBar.getKey())) {
            this.this$1.this$0.showSearchResult(this.val$key);
        }
    }
}
