/*
 * When focus leaves the field, this validates the name field through checkName and sets its edit
 * state. It marks the form edited if the name differs from the loaded company name.
 */
package com.elretor.module.config;

import android.text.TextUtils;
import android.view.View;

import com.elretor.view.EditCorpItemView;

class EditCorpDescFocusListener implements EditCorpItemView.FocusChangeCallback {
    final EditCorpInfoActivity activity;

    EditCorpDescFocusListener(EditCorpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocuseChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String nameText = this.activity.nameView.getText();
            if (this.activity.checkName(nameText)) {
                this.activity.nameView.setEditState(1);
            }
            // This runs after the check, so an empty name always ends in state 0, even if
            // checkName had set state 1.
            if (TextUtils.isEmpty(nameText)) {
                this.activity.nameView.setEditState(0);
            }
            if (!TextUtils.equals(nameText, this.activity.corpInfo.getName())) {
                this.activity.edited = true;
            }
        }
    }
}
