/*
 * Back button handler for the contact remark screen; it finishes the activity without saving.
 */
package com.elretor.module.config;

import android.view.View;

class ModifyContactNameBackListener implements View.OnClickListener {
    final ModifyContactNameActivity activity;

    ModifyContactNameBackListener(ModifyContactNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
