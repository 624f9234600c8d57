/*
 * Handles the continue button on the Wi-Fi hint dialog: it invites the peers, then closes the
 * dialog.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final CallActivity activity;

    CancelClickListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.invitePeers();
        activity.wifiHintDialog.dismiss();
    }
}
