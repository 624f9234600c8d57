/*
 * When focus leaves the field, this validates the address field with checkAddress and sets its
 * edit state. It marks the form edited if the address differs from the loaded one.
 */
package com.elretor.module.config;

import android.text.TextUtils;
import android.view.View;

import com.elretor.view.EditCorpItemView;

class EditCorpTitleFocusListener implements EditCorpItemView.FocusChangeCallback {
    final EditCorpInfoActivity activity;

    EditCorpTitleFocusListener(EditCorpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocuseChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String addressText = this.activity.addressView.getText();
            if (this.activity.checkAddress(addressText)) {
                this.activity.addressView.setEditState(1);
            }
            // This runs after checkAddress, so an empty address ends in state 2 whatever that
            // check returned; non-empty text that fails the check keeps its previous state.
            if (TextUtils.isEmpty(addressText)) {
                this.activity.addressView.setEditState(2);
            }
            if (!TextUtils.equals(addressText, this.activity.corpInfo.getAddress())) {
                this.activity.edited = true;
            }
        }
    }
}
