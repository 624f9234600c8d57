package com.elretor.module.voicemeeting;

import android.view.View;

/**
 * The "start chat" button of the call detail opens the chat with the contact.
 */
class ItemClickListener implements View.OnClickListener {

    final CallDetailActivity activity;

    ItemClickListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openChat();
    }
}
