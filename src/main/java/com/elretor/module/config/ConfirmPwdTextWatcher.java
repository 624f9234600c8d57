/*
 * Keeps ConfirmPwdActivity's clear button and confirm button in step with the password field after
 * every edit.
 */
package com.elretor.module.config;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ConfirmPwdTextWatcher implements TextWatcher {
    final ConfirmPwdActivity activity;

    ConfirmPwdTextWatcher(ConfirmPwdActivity confirmPwdActivity) {
        this.activity = confirmPwdActivity;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The text is trimmed first, so whitespace-only input counts as empty: "   " hides the
        // clear button and disables confirm, while any visible character shows and enables them.
        if (this.activity.pwdEdit.getText().toString().trim().length() > 0) {
            this.activity.deleteButton.setVisibility(View.VISIBLE);
            this.activity.confirmButton.setEnabled(true);
            return;
        }
        this.activity.deleteButton.setVisibility(View.GONE);
        this.activity.confirmButton.setEnabled(false);
    }
}
