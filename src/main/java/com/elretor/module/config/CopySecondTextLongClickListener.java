/*
 * Long-press handler that shows addressText's current text through AppUtils.showSelectableText so
 * it can be selected. Returning true consumes the long press, so no ordinary click fires after it.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.util.AppUtils;

class CopySecondTextLongClickListener implements View.OnLongClickListener {
    final UserSettingCorpActivity activity;

    CopySecondTextLongClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        AppUtils.showSelectableText(this.activity, this.activity.addressText.getText().toString());
        return true;
    }
}
