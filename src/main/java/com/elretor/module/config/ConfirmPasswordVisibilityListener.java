/*
 * Checkbox listener that switches the activity's editNewPwd field between two input types as the
 * box is checked or unchecked.
 */
package com.elretor.module.config;

import android.text.TextUtils;
import android.widget.CompoundButton;

class ConfirmPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final ModifyPasswordActivity activity;

    ConfirmPasswordVisibilityListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton cb, boolean check) {
        // Checked and unchecked each select one fixed input type, and the field's text is kept.
        if (check) {
            this.activity.editNewPwd.setInputType(144);
        } else {
            this.activity.editNewPwd.setInputType(129);
        }
        // After the type change the cursor is moved to the end of any existing text; an empty
        // field is skipped.
        String text = this.activity.editNewPwd.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            this.activity.editNewPwd.setSelection(text.length());
        }
    }
}
