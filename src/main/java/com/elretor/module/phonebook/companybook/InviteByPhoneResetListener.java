/*
 * Result dialog handler that clears the name and phone inputs and dismisses the dialog, leaving
 * the activity open for another invitation.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class InviteByPhoneResetListener implements View.OnClickListener {
    final InviteByInputPhoneActivity activity;

    InviteByPhoneResetListener(InviteByInputPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.nameInput.setText("");
        this.activity.phoneInput.setText("");
        this.activity.resultDialog.dismiss();
    }
}
