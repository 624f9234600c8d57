/*
 * Click handler that hides the soft keyboard by passing the activity's context and its account
 * field to the input-method helper.
 */
package com.elretor.module.login;

import android.view.View;

import com.elretor.util.InputMethodUtil;

class LoginHideInputClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginHideInputClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        InputMethodUtil.hideSoftInput(this.activity.mContext, this.activity.accountEdit);
    }
}
