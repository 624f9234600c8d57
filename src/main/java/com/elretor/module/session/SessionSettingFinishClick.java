/*
 * Click listener that closes the session settings screen by finishing the activity.
 */
package com.elretor.module.session;

import android.view.View;

class SessionSettingFinishClick implements View.OnClickListener {

    final SessionSettingActivitiy activity;

    SessionSettingFinishClick(SessionSettingActivitiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
