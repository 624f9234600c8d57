package com.elretor.module.login;

import android.view.View;

class LoginPwdFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginPwdFocusListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            // The icon hides whenever the field loses focus.
            this.activity.pwdDeleteIcon.setVisibility(View.GONE);
        } else if (this.activity.pwdEdit.getText().toString().length() > 0) {
            // On focus the icon shows only if the field has text.
            this.activity.pwdDeleteIcon.setVisibility(View.VISIBLE);
        }
    }
}
