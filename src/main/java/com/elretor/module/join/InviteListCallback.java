/*
 * Receives the invite-list reply. It stores the list, hides the waiting dialog, records message
 * and code, then posts an InviteListRunnable to the UI thread, which reads those fields to fill
 * the adapter.
 */
package com.elretor.module.join;

import java.util.ArrayList;

import com.elretor.corp.HRManager;

class InviteListCallback implements HRManager.ApplyListCallback {


    final ApplyInviteActivity activity;

    /**
     * Raw list as delivered by HRManager; a null value is handled like an empty list by the
     * runnable.
     */
    ArrayList inviteList;

    String resultMessage;

    int resultCode;

    InviteListCallback(final ApplyInviteActivity applyinviteactivity) {
        activity = applyinviteactivity;
    }

    public void onResult(HRManager.Result2 result, java.util.ArrayList arraylist) {
        inviteList = arraylist;
        activity.HideWaitingDialog();
        resultMessage = result.getMsg();
        resultCode = result.getCode();
        activity.runOnUiThread(new InviteListRunnable(this));
    }

}
