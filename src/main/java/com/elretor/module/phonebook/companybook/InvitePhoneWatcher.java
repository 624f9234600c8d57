package com.elretor.module.phonebook.companybook;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Re-checks the invite button whenever the phone number changes.
 */
class InvitePhoneWatcher implements TextWatcher {
    final InviteByInputPhoneActivity activity;

    InvitePhoneWatcher(InviteByInputPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateInviteButton();
    }
}
