/*
 * Confirms cancelling task creation. It dismisses the confirm dialog, logs a task_cancel_create
 * event, runs the activity's exit cleanup and then finishes the activity.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.view.ConfirmCancelDialog;

class CancelCreateClickListener implements View.OnClickListener {
    final TasKCreaterFragmentActivity activity;
    final ConfirmCancelDialog dialog;

    CancelCreateClickListener(TasKCreaterFragmentActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.logClientEvent("task_cancel_create");
        activity.onExitCleanup();
        activity.finish();
    }
}
