/*
 * Click handler that clears the reset-password screen's phoneInput field by setting it to an empty
 * string.
 */
package com.elretor.module.login;

import android.view.View;

class ResetClearClickListener implements View.OnClickListener {
    final ResetPasswordActivity activity;

    ResetClearClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.phoneInput.setText("");
    }
}
