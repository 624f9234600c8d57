/*
 * Click handler that clears the register screen's phoneInput field by setting it to an empty
 * string.
 */
package com.elretor.module.login;

import android.view.View;

class RegisterClearPhoneClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    RegisterClearPhoneClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.phoneInput.setText("");
    }
}
