/*
 * Long press on the mobile item opens the selectable-text view for its right-hand text; returning
 * false leaves the event unconsumed.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.util.AppUtils;

class EditPersonFileCopyTitleListener implements View.OnLongClickListener {
    final EditPersonFileActivity activity;

    EditPersonFileCopyTitleListener(EditPersonFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View PersonFileBackListener) {
        AppUtils.showSelectableText(this.activity, this.activity.mobileItem.getItemRightContextText());
        return false;
    }
}
