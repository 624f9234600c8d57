/*
 * Receives the outcome of a join invitation sent from the phone invite screen. Every outcome hides
 * the waiting dialog. Success and failure then post a runnable to the activity's UI handler, while
 * a timeout does nothing more.
 */
package com.elretor.module.phonebook.companybook;

import com.elretor.common.corp.InviteJoinListener;
import com.elretor.common.corp.InviteResult;

class InviteJoinCallback implements InviteJoinListener {
    final InviteByPhoneSubmitListener parent;
    /**
     * Holds the second constructor argument, which InviteByPhoneSubmitListener fills with the
     * trimmed name field.
     */
    final String phone;

    InviteJoinCallback(InviteByPhoneSubmitListener parent, String phone) {
        this.parent = parent;
        this.phone = phone;
    }

    @Override
    public void onInviteJoin(InviteResult inviteResult) {
        this.parent.activity.HideWaitingDialog();
        this.parent.activity.getMyUIHandler().post(new InviteJoinSuccessRunnable(this, inviteResult));
    }

    @Override
    public void onFail(InviteResult inviteResult) {
        this.parent.activity.HideWaitingDialog();
        this.parent.activity.getMyUIHandler().post(new InviteJoinFailRunnable(this, inviteResult));
    }

    @Override
    public void onTimeOut(String phone, String appId) {
        this.parent.activity.HideWaitingDialog();
    }
}
