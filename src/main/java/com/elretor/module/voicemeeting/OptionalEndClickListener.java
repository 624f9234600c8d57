/*
 * Cancels the confirm dialog it is attached to. When finishAfter is true it also sends
 * CallActivity to the background, so one class serves both "close only" and "close and leave"
 * buttons.
 */
package com.elretor.module.voicemeeting;

import android.view.View;

import com.elretor.view.ConfirmTitleDialog;

class OptionalEndClickListener implements View.OnClickListener {
    final CallActivity activity;
    final ConfirmTitleDialog dialog;
    final boolean finishAfter;

    OptionalEndClickListener(CallActivity activity, ConfirmTitleDialog dialog, boolean finishAfter) {
        this.activity = activity;
        this.dialog = dialog;
        this.finishAfter = finishAfter;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
        if (finishAfter) {
            activity.moveToBackground();
        }
    }
}
