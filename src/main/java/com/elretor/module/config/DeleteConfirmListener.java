/*
 * Runs when deletion is confirmed. It stores the result of the contact manager's c call for the
 * contact's uid in the activity's peerId, logs the contact name and closes the dialog.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.view.ConfirmCancelDialog;

/**
 * 删除确认事件
 */
class DeleteConfirmListener implements View.OnClickListener {
    final DeleteClickListener deleteClick;
    final ConfirmCancelDialog dialog;

    DeleteConfirmListener(DeleteClickListener deleteClick, ConfirmCancelDialog dialog) {
        this.deleteClick = deleteClick;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The uid comes from the activity that opened the popup, reached through
        // DeleteClickListener and ContactMoreListener.
        deleteClick.contactMore.activity.peerId = IMOApp.getInstance()
                .getContactManager().c(deleteClick.contactMore.activity.uid);
        AppLog.logDebug("ContactDetailActivity", "删除联系人: " + deleteClick.contactMore.activity.nameText.getText().toString());
        dialog.cancel();
    }
}
