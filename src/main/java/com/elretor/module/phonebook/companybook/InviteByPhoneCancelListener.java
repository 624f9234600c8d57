/*
 * Cancel handler for the phone invitation result dialog: it dismisses the dialog, then finishes
 * the activity so the invite screen closes too.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class InviteByPhoneCancelListener implements View.OnClickListener {
    final InviteByInputPhoneActivity activity;

    InviteByPhoneCancelListener(InviteByInputPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.resultDialog.dismiss();
        this.activity.finish();
    }
}
