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
            // 8 is View.GONE, so the icon hides whenever the field loses focus.
            this.activity.pwdDeleteIcon.setVisibility(8);
        } else if (this.activity.pwdEdit.getText().toString().length() > 0) {
            // 0 is View.VISIBLE. On focus the icon shows only if the field has text.
            this.activity.pwdDeleteIcon.setVisibility(0);
        }
    }
}
