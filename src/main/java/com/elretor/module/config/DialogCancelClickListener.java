/*
 * Click handler that cancels the system settings screen's exit dialog without starting any logout
 * step.
 */
package com.elretor.module.config;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final SystemSetActivity activity;

    DialogCancelClickListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.exitDialog.cancel();
    }
}
