/*
 * Click handler that shows the system settings screen's exit dialog; the exit confirm listener
 * cancels it again later.
 */
package com.elretor.module.config;

import android.view.View;

class DialogShowClickListener implements View.OnClickListener {
    final SystemSetActivity activity;

    DialogShowClickListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.exitDialog.show();
    }
}
