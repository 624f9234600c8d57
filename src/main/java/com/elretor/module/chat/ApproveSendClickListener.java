/*
 * Handles the send button of the same dialog. It closes the dialog, takes the typed text and hands
 * it to the owning fragment to create a meeting conversation, then reports a send-click event.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.EditConfirmDialog;

class ApproveSendClickListener implements View.OnClickListener {
    final DialogueItemClickListener owner;
    final EditConfirmDialog dialog;

    ApproveSendClickListener(DialogueItemClickListener owner, EditConfirmDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The text is read after dismiss. It is at most 20 characters because of setMaxLength in
        // DialogueItemClickListener, and an empty input is passed on just as it is returned.
        String message = dialog.getInputText();
        owner.fragment.createMeetingConversation(message);
        IMOApp.p().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.work_chat_meeting_and_bell_you_can_send_a_message_send_click));
    }
}
