/*
 * Back button handler for the personal profile screen; it finishes the activity without setting a
 * result.
 */
package com.elretor.module.config;

import android.view.View;

class EditPersonFileBackListener implements View.OnClickListener {
    final EditPersonFileActivity activity;

    EditPersonFileBackListener(EditPersonFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
