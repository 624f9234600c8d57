package com.elretor.templus.ui;

import android.view.View;

import com.elretor.view.ConfirmDialog;

class CancelCreateClickListener implements View.OnClickListener {
    final TasKCreaterFragmentActivity activity;
    final ConfirmDialog dialog;

    CancelCreateClickListener(TasKCreaterFragmentActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed, and the event is logged and cleanup runs, all before the
        // activity finishes.
        dialog.dismiss();
        activity.logClientEvent("task_cancel_create");
        activity.onExitCleanup();
        activity.finish();
    }
}
