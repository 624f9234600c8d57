/*
 * Confirm handler for the quit dialog. It dismisses the dialog first, then asks the session
 * manager to quit the session with the activity's session id.
 */
package com.elretor.module.session;

import android.view.View;

class SessionSettingCancelClick implements View.OnClickListener {

    final SessionSettingActivitiy activity;

    SessionSettingCancelClick(SessionSettingActivitiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.quitDialog.dismiss();
        activity.sessionManager.quitSession(activity.sessionId);
    }
}
