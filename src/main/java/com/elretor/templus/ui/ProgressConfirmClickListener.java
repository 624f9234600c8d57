/*
 * Acts as the confirm button of the progress dialog. It closes the dialog, then shows the network
 * error toast when offline, or otherwise passes the seek bar's current value to the activity's
 * progress update.
 */
package com.elretor.templus.ui;

import android.view.View;

import com.elretor.util.NetworkUtils;

class ProgressConfirmClickListener implements View.OnClickListener {
    final TaskProgressClickListener owner;

    ProgressConfirmClickListener(TaskProgressClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity.pendingDialog.dismiss();

        if (!NetworkUtils.isNetworkAvailable(owner.activity.mContext)) {
            owner.activity.runNetErrorToast();
        } else {
            // The value is read after dismiss; the seek bar survives because
            // TaskProgressClickListener builds the dialog once and reuses it.
            owner.activity.updateProgress(owner.activity.progressSeekBar.getProgress());
        }
    }
}
