/*
 * Receives the invite-join result for one ShareInfo. On success it hides the fragment's waiting
 * dialog and runs InviteJoinRunnable on the UI thread to fill in and share the item. On failure or
 * timeout it only hides the dialog.
 */
package com.elretor.module.phonebook.companybook;

import com.elretor.common.corp.InviteJoinListener;
import com.elretor.common.corp.InviteResult;
import com.elretor.common.share.ShareInfo;

class InviteJoinCallback2 implements InviteJoinListener {
    final InviteColleaguesFragment fragment;
    final ShareInfo contact;

    InviteJoinCallback2(InviteColleaguesFragment inviteColleaguesFragment, ShareInfo shareInfo) {
        this.fragment = inviteColleaguesFragment;
        this.contact = shareInfo;
    }

    public void onInviteJoin(InviteResult inviteResult) {
        // A null activity means the fragment is no longer attached, so the result is dropped.
        if (fragment.getActivity() != null) {
            fragment.HideWaitingDialog();
            fragment.getActivity().runOnUiThread(new InviteJoinRunnable(this, inviteResult));
        }
    }

    public void onFail(InviteResult inviteResult) {
        fragment.HideWaitingDialog();
    }

    public void onTimeOut(String phone, String name) {
        if (fragment.getActivity() != null) {
            fragment.HideWaitingDialog();
        }
    }
}
