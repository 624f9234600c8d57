/*
 * Cancel button handler for a confirm dialog shown from the contact fragment. A click only cancels
 * the dialog, with no event reported and no further action.
 */
package com.elretor.module.phonebook.personalbook;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class DialogCancelListener implements android.view.View.OnClickListener {
    final ConfirmCancelDialog dialog;
    final PersonPhoneBookContactFragment fragment;

    DialogCancelListener(PersonPhoneBookContactFragment fragment0, ConfirmCancelDialog confirmcanceldialog) {
        fragment = fragment0;
        dialog = confirmcanceldialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
