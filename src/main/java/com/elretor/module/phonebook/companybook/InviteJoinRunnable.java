/*
 * Runs on the UI thread after a successful invite-join. It copies the card text and link from the
 * result into the ShareInfo, then has the fragment share it.
 */
package com.elretor.module.phonebook.companybook;

import com.elretor.common.corp.InviteResult;

class InviteJoinRunnable implements Runnable {
    final InviteJoinCallback2 outer;
    final InviteResult joinResult;

    InviteJoinRunnable(InviteJoinCallback2 inviteJoinCallback2, InviteResult inviteResult) {
        this.outer = inviteJoinCallback2;
        this.joinResult = inviteResult;
    }

    public void run() {
        outer.contact.setShareContent(joinResult.getCardStr());
        outer.contact.setTargetUrl(joinResult.getLinkUrl());
        outer.fragment.shareItemViaHelper(outer.contact);
    }
}
