/*
 * Long-click handler that opens the debug view screen from the system settings activity.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.activity.DebugViewActivity;

class DebugLongClickListener implements View.OnLongClickListener {
    final SystemSetActivity activity;

    DebugLongClickListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        DebugViewActivity.start(this.activity);
        // Returning true marks the long click as consumed.
        return true;
    }
}
