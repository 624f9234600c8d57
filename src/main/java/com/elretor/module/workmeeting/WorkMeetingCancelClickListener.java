/*
 * Handles a click on the cancel-appointment control. With no network it shows a one-second toast
 * and stops. Otherwise it opens a cancelable confirmation dialog whose confirm button is a
 * WorkMeetingCancelConfirmListener, and that listener does the actual cancel.
 */
package com.elretor.module.workmeeting;

import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.NetworkUtil;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;

/**
 * Asks for confirmation before cancelling the meeting appointment.
 */
class WorkMeetingCancelClickListener implements View.OnClickListener {
    
    /** The activity. */
    final WorkMeetingDetailActivity activity;

    /**
     * Instantiates a new work meeting cancel click listener.
     *
     * @param workMeetingDetailActivity the work meeting detail activity
     */
    WorkMeetingCancelClickListener(WorkMeetingDetailActivity workMeetingDetailActivity) {
        this.activity = workMeetingDetailActivity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Checked before the dialog is built, so the user is never asked to confirm while offline.
        if(!NetworkUtil.isAnyNetworkConnected(IMOApp.getInstance().getApplicationContext())){
            ToastUtil.showCustomToastDetailRes(IMOApp.getInstance().getApplicationContext(), R.string.invalid_network, 1000, false);
            return;
        }
        final ConfirmCancelDialog confirmDialog = new ConfirmCancelDialog(activity);
        confirmDialog.setMessage(activity.getResources().getString(R.string.meeting_appointment_cancel_cofirm));
        confirmDialog.setSureText(activity.getResources().getString(R.string.meeting_appointment_cancel));
        confirmDialog.setCancelable(true);
        confirmDialog.setCancelText(activity.getResources().getString(R.string.cancel));
        // The confirm listener gets this listener, and through it reaches the activity and its
        // meeting.
        confirmDialog.setSureClickListener(new WorkMeetingCancelConfirmListener(this));
        confirmDialog.show();

    }
}
