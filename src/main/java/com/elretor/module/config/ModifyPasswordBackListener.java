/*
 * Back button handler for the password screen; it finishes the activity without sending a change.
 */
package com.elretor.module.config;

import android.view.View;

class ModifyPasswordBackListener implements View.OnClickListener {
    final ModifyPasswordActivity activity;

    ModifyPasswordBackListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
