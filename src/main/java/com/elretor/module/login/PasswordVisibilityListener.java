/*
 * Toggles whether RegisterActivity's password input shows its text, following the checked state of
 * a compound button.
 */
package com.elretor.module.login;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

	final RegisterActivity activity;


	PasswordVisibilityListener(final RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
		// The checked state applies the raw input type 0x90, and the unchecked state returns to a
		// masked text password type.
		if (isChecked) {
			activity.pwdInput.setInputType(0x90);
		} else {
			//隐藏密码状态
			activity.pwdInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}

		// The cursor is moved after the last character of a non-empty password, for example to
		// index 6 for a six-character password.
		String pwd = activity.pwdInput.getText().toString();
		if (!TextUtils.isEmpty(pwd)) {
			activity.pwdInput.setSelection(pwd.length());
		}
	}
}
