/*
 * Click handler that finishes the register activity, closing the screen with no other work here.
 */
package com.elretor.module.login;

import android.view.View;

class RegisterCloseClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterCloseClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
