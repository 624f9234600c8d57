/*
 * Runs on the UI thread after a successful invitation and passes the result's uid and cid, plus
 * the callback's phone field, to the activity's onInviteResult.
 */
package com.elretor.module.phonebook.companybook;

import com.elretor.common.corp.InviteResult;

class InviteJoinSuccessRunnable implements Runnable {
    final InviteJoinCallback parent;
    final InviteResult result;

    InviteJoinSuccessRunnable(InviteJoinCallback parent, InviteResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        this.parent.parent.activity.onInviteResult(this.result.getUid(), this.result.getCid(), this.parent.phone);
    }
}
