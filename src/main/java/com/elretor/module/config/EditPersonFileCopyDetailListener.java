/*
 * Long press on the position item opens the activity's selectable-text view for its right-hand
 * text; returning false leaves the long-click event unconsumed.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.util.AppUtils;

class EditPersonFileCopyDetailListener implements View.OnLongClickListener {
    final EditPersonFileActivity activity;

    EditPersonFileCopyDetailListener(EditPersonFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View PersonFileBackListener) {
        AppUtils.showSelectableText(this.activity, this.activity.positionItem.getItemRightContextText());
        return false;
    }
}
