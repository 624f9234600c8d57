/*
 * Receives add-contact results for the adapter and posts each one to the adapter's Handler as
 * AddSuccessRunnable or AddFailRunnable.
 */
package com.elretor.module.phonebook.companybook;

import com.elretor.common.corp.AddContactListener;

class InviteResultCallback implements AddContactListener {
    final ContactsAdapter adapter;

    InviteResultCallback(ContactsAdapter contactsAdapter) {
        this.adapter = contactsAdapter;
    }

    public void onAddSucess(int targetUid) {
        this.adapter.handler.post(new AddSuccessRunnable(this, targetUid));
    }

    public void onFail(int resultCode, int targetUid, String errMsg) {
        this.adapter.handler.post(new AddFailRunnable(this, targetUid, resultCode));
    }

    /**
     * A timeout posts nothing, so the row keeps its active waiting look.
     */
    public void onTimeOut(int targetUid) {
    }
}
