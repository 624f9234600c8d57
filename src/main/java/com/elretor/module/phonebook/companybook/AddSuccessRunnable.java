package com.elretor.module.phonebook.companybook;

/**
 * Marks the user as state 1 and redraws the list.
 */
class AddSuccessRunnable implements Runnable {
    final InviteResultCallback outer;
    final int userId;

    AddSuccessRunnable(InviteResultCallback inviteResultCallback, int i) {
        this.outer = inviteResultCallback;
        this.userId = i;
    }

    public void run() {
        this.outer.adapter.setInviteState(this.userId, 1);
        this.outer.adapter.notifyDataSetChanged();
    }
}
