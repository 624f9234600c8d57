/*
 * Click handler that asks the system settings screen to show its clear-history confirmation.
 */
package com.elretor.module.config;

import android.view.View;

class SystemSetActionClickListener implements View.OnClickListener {
    final SystemSetActivity activity;

    SystemSetActionClickListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.showClearHistoryConfirm();
    }
}
