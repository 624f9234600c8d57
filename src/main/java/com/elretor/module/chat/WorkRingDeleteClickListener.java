/*
 * Sure-button handler for the work-ring dialog. It cancels the ring for the room id of the tip
 * held by its WorkRingCancelClickListener, then closes the dialog.
 */
package com.elretor.module.chat;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.view.ConfirmCancelDialog;

class WorkRingDeleteClickListener implements View.OnClickListener {
    final WorkRingCancelClickListener item;
    final ConfirmCancelDialog dialog;

    WorkRingDeleteClickListener(WorkRingCancelClickListener item, ConfirmCancelDialog dialog) {
        this.item = item;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        IMOApp.getInstance().getWorkMeetingManager().cancelWorkRing(this.item.item.getRoomId());
        this.dialog.cancel();
    }
}
