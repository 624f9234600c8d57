/*
 * Click handler that finishes the reset-password activity, closing the screen with no other work
 * here.
 */
package com.elretor.module.login;

import android.view.View;

class ResetCloseClickListener implements View.OnClickListener {
    final ResetPasswordActivity activity;

    ResetCloseClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
