/*
 * Works like the address long-press handler but for nameText: it shows the name as selectable text
 * and returns true to consume the long press.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.util.AppUtils;

class CopyTextLongClickListener implements View.OnLongClickListener {
    final UserSettingCorpActivity activity;

    CopyTextLongClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        AppUtils.showSelectableText(this.activity, this.activity.nameText.getText().toString());
        return true;
    }
}
