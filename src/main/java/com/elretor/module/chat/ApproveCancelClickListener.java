/*
 * Handles the cancel button of the short-message dialog that DialogueItemClickListener opens for
 * chat type 1. It closes the dialog and reports a cancel-click tracking event, and nothing is
 * sent.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.EditConfirmDialog;

class ApproveCancelClickListener implements View.OnClickListener {
    final DialogueItemClickListener owner;
    final EditConfirmDialog dialog;

    ApproveCancelClickListener(DialogueItemClickListener owner, EditConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The event is reported on every cancel, whether or not anything was typed.
        IMOApp.p().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.work_chat_meeting_and_bell_you_can_send_a_message_cancel_click));
    }
}
