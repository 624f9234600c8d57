/*
 * Runs the floating-window permission check on CallActivity, passing true.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

class ShowPanelClickListener implements View.OnClickListener {
    final CallActivity activity;

    ShowPanelClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.checkFloatPermission(true);
    }
}
