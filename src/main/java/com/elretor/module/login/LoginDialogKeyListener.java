package com.elretor.module.login;

import android.content.DialogInterface;
import android.view.KeyEvent;

class LoginDialogKeyListener implements DialogInterface.OnKeyListener {
    final LoginActivity activity;

    LoginDialogKeyListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false lets the dialog still handle the key after the reset.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.resetLoginState();
        }
        return false;
    }
}
