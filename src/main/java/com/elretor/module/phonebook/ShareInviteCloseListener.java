/*
 * Closes the share invite screen when its close view is clicked.
 */
package com.elretor.module.phonebook;

import android.view.View;

class ShareInviteCloseListener implements View.OnClickListener {
    final ShareInviteActivity activity;

    ShareInviteCloseListener(ShareInviteActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
