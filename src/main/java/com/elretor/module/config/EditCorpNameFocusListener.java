/*
 * When focus leaves the website field, this sets its edit state from whether it is empty. It flags
 * the form as edited when the text differs from the loaded website.
 */
package com.elretor.module.config;

import android.text.TextUtils;
import android.view.View;

import com.elretor.view.EditCorpItemView;

class EditCorpNameFocusListener implements EditCorpItemView.FocusChangeCallback {
    final EditCorpInfoActivity activity;

    EditCorpNameFocusListener(EditCorpInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocuseChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            String nameText = this.activity.webView.getText();
            // There is no format check for this field: any non-empty text gets state 1 and empty
            // text gets 2. getText must not return null here.
            if (!nameText.isEmpty()) {
                this.activity.webView.setEditState(1);
            } else {
                this.activity.webView.setEditState(2);
            }
            if (!TextUtils.equals(nameText, this.activity.corpInfo.getWebsite())) {
                this.activity.edited = true;
            }
        }
    }
}
