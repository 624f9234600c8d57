/*
 * Updates CompanyBookEmptyFragment from two message codes. Code 0 syncs the page with the server
 * auth manager's pending flag and status, and code 1 closes the wait dialog and marks the fragment
 * initialized. Other codes are ignored.
 */
package com.elretor.module.phonebook.companybook;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.elretor.global.IMOApp;

class CompanyBookEmptyHandler extends Handler {
    final CompanyBookEmptyFragment owner;

    CompanyBookEmptyHandler(CompanyBookEmptyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            // A pending auth opens the wait dialog and then clears the flag, so a repeated message
            // 0 does not reopen it.
            if (IMOApp.getInstance().getServerAuthManager().isPending()) {
                owner.showWaitDialog();
                IMOApp.getInstance().getServerAuthManager().clearPending();
            }
            // Status 0 hides tvSeeWhat, and every other status shows it.
            if (IMOApp.getInstance().getServerAuthManager().getStatus() == 0) {
                owner.tvSeeWhat.setVisibility(View.GONE);
            } else {
                owner.tvSeeWhat.setVisibility(View.VISIBLE);
            }
        } else if (msg.what == 1) {
            owner.dismissWaitDialog();
            // Once this flag is set, CompanyBookCancelListener stops reporting dialog cancels.
            owner.initialized = true;
        }

    }
}
