/*
 * Click listener that asks the settings activity to open member selection through
 * openSelectMember.
 */
package com.elretor.module.session;

import android.view.View;

class SessionSettingActionClick implements View.OnClickListener {

    final SessionSettingActivitiy activity;

    SessionSettingActionClick(SessionSettingActivitiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openSelectMember();
    }
}
