/*
 * Click listener that closes the session member list screen by finishing its activity.
 */
package com.elretor.module.session;

import android.view.View;

class SessionUserInfoBackClick implements View.OnClickListener {

    final SessionUserInfoListActivity activity;

    SessionUserInfoBackClick(SessionUserInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
