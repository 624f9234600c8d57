/*
 * Clears the remark field; the text watcher then hides the clear button and resets the counter to
 * "0/16".
 */
package com.elretor.module.config;

import android.view.View;

class ModifyContactNameClearListener implements View.OnClickListener {
    final ModifyContactNameActivity activity;

    ModifyContactNameClearListener(ModifyContactNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.editRemark.setText("");
    }
}
