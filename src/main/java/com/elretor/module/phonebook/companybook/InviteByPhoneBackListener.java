/*
 * Back button handler that simply finishes the phone invitation activity without touching its
 * inputs or dialogs.
 */
package com.elretor.module.phonebook.companybook;

import android.view.View;

class InviteByPhoneBackListener implements View.OnClickListener {
    final InviteByInputPhoneActivity activity;

    InviteByPhoneBackListener(InviteByInputPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
