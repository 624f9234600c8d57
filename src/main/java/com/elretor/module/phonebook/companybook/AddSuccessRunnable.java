/*
 * Runs on the adapter's Handler after a successful add. It stores invite state 1, which the
 * adapter draws as invite-state text with no button, and redraws the list.
 */
package com.elretor.module.phonebook.companybook;

class AddSuccessRunnable implements Runnable {
    final InviteResultCallback outer;
    final int userId;

    AddSuccessRunnable(InviteResultCallback outer, int userId) {
        this.outer = outer;
        this.userId = userId;
    }

    public void run() {
        this.outer.adapter.setInviteState(this.userId, 1);
        this.outer.adapter.notifyDataSetChanged();
    }
}
