/*
 * Watches the reset screen's phone field; only afterTextChanged acts, toggling the delete button
 * and enabling the process button when the text fits the current step.
 */
package com.elretor.module.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ResetPhoneTextWatcher implements TextWatcher {
    final ResetPasswordActivity activity;

    ResetPhoneTextWatcher(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0)
            activity.deleteButton.setVisibility(View.VISIBLE);
        else
            activity.deleteButton.setVisibility(View.GONE);
        if (activity.step == ResetPasswordActivity.Step.verifyPhone) {
            // There is no space formatting here, so the raw length must be exactly 11 and any
            // typed space counts toward it.
            if (s.length() == 11) {
                activity.processButton.setEnabled(true);
            } else {
                activity.processButton.setEnabled(false);
            }
        } else if (activity.step == ResetPasswordActivity.Step.verificationCode) {
            // In the verificationCode step any non-empty text enables the button; other steps
            // leave it unchanged.
            if (s.length() > 0) {
                activity.processButton.setEnabled(true);
            } else {
                activity.processButton.setEnabled(false);
            }
        }
    }
}
