/*
 * Click listener that forwards each tap to the owning chat activity's exitChat and keeps no other
 * state.
 */
package com.elretor.module.chat;

import android.view.View;

class SessionManager implements View.OnClickListener {
    final ChatActivity activity;

    SessionManager(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.exitChat();
    }
}
