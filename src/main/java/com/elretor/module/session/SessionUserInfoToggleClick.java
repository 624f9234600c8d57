/*
 * Switches the member list between normal and manage mode. It passes the new mode to the adapter,
 * redraws the rows and updates the title bar to match.
 */
package com.elretor.module.session;

import android.view.View;

class SessionUserInfoToggleClick implements View.OnClickListener {

    final SessionUserInfoListActivity activity;

    SessionUserInfoToggleClick(SessionUserInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.editMode = !activity.editMode;
        activity.userAdapter.setManageMode(activity.editMode);
        activity.userAdapter.notifyDataSetChanged();
        activity.updateTitleBar();
    }
}
