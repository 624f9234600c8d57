/*
 * Opens the group QR code screen for this session. It passes chat type 3 and the activity's
 * session id under the groupId extra.
 */
package com.elretor.module.session;

import android.content.Intent;
import android.view.View;

class SessionSettingQrCodeClick implements View.OnClickListener {

    final SessionSettingActivitiy activity;

    SessionSettingQrCodeClick(SessionSettingActivitiy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, GroupQrCodeActivity.class);
        intent.putExtra("chatType", 3);
        intent.putExtra("groupId", activity.sessionId);
        activity.startActivity(intent);
    }
}
