/*
 * Click handler that starts the debug test screen, using the system settings activity as the
 * Intent's context and launcher.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.activity.DebugTestActivity;

class DebugTestClickListener implements View.OnClickListener {
    final SystemSetActivity activity;

    DebugTestClickListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, DebugTestActivity.class);
        this.activity.startActivity(intent);
    }
}
