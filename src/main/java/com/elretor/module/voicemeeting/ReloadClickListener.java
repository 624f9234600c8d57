/*
 * Calls CallDetailActivity.openChat on click.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final CallDetailActivity activity;

    ReloadClickListener(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openChat();
    }
}
