/*
 * Switches the reset screen's password field between visible and masked text when the checkbox
 * changes.
 */
package com.elretor.module.login;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.CompoundButton;

class ResetShowPasswordListener implements CompoundButton.OnCheckedChangeListener {
    final ResetPasswordActivity activity;

    ResetShowPasswordListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            activity.pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Changing the input type can move the cursor, so a non-empty password gets its cursor
        // placed back after the last character.
        String pwd = activity.pwdInput.getText().toString();
        if (!TextUtils.isEmpty(pwd)) activity.pwdInput.setSelection(pwd.length());
    }
}
