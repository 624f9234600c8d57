/*
 * Click handler that closes the notification settings screen by finishing its activity.
 */
package com.elretor.module.config;

import android.view.View;

class NotificationFinishListener implements View.OnClickListener {
    final NotificationSetActivity activity;

    NotificationFinishListener(NotificationSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
