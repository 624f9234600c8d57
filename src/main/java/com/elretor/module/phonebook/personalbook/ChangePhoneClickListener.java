/*
 * Confirm action of a dialog shown by the contact fragment. A click reports a tracking event,
 * cancels the dialog, and then asks the app's contact manager to back up contacts.
 */
package com.elretor.module.phonebook.personalbook;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.ConfirmCancelDialog;

class ChangePhoneClickListener implements android.view.View.OnClickListener {
    final ConfirmCancelDialog dialog;
    final PersonPhoneBookContactFragment fragment;

    ChangePhoneClickListener(PersonPhoneBookContactFragment fragment0, ConfirmCancelDialog confirmcanceldialog) {
        fragment = fragment0;
        dialog = confirmcanceldialog;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.buildEventParam(CommonConfig.TrackEvent.organization_frame_backup_while_change_a_phone_click));
        // The dialog is cancelled before the backup call is made.
        dialog.cancel();
        IMOApp.getInstance().getContactManager().backupContacts();
    }
}
