/*
 * Click handler that closes the system settings screen by finishing its activity.
 */
package com.elretor.module.config;

import android.view.View;

class SystemSetFinishListener implements View.OnClickListener {
    final SystemSetActivity activity;

    SystemSetFinishListener(SystemSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
