/*
 * When focus leaves the field, this checks the telephone field held by the activity and gives it
 * edit state 2 if it is empty. It also flags the form as edited when the text differs from the
 * loaded value.
 */
package com.elretor.module.config;

import android.text.TextUtils;
import android.view.View;

import com.elretor.view.EditCorpItemView;

class EditCorpAddressFocusListener implements EditCorpItemView.FocusChangeCallback {
    final EditCorpInfoActivity activity;

    EditCorpAddressFocusListener(EditCorpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocuseChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String telText = this.activity.telView.getText();
            this.activity.checkTel(telText);
            if (TextUtils.isEmpty(telText)) {
                this.activity.telView.setEditState(2);
            }
            // corpInfo must be loaded here because it is dereferenced; TextUtils.equals counts two
            // nulls as equal.
            if (!TextUtils.equals(telText, this.activity.corpInfo.getTel())) {
                this.activity.edited = true;
            }
        }
    }
}
