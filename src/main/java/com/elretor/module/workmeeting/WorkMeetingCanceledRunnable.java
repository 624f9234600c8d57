package com.elretor.module.workmeeting;

import android.widget.Toast;

import com.elretor.R;

/**
 * The Class WorkMeetingCanceledRunnable.
 */
class WorkMeetingCanceledRunnable implements Runnable {
    
    /** The activity. */
    final WorkMeetingDetailActivity activity;

    /**
     * Instantiates a new work meeting canceled runnable.
     *
     * @param workMeetingDetailActivity the work meeting detail activity
     */
    WorkMeetingCanceledRunnable(WorkMeetingDetailActivity workMeetingDetailActivity) {
        this.activity = workMeetingDetailActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Sets the cancel button's text to the canceled label and shows a short toast.
        activity.cancelAppointmentView
                .setText(activity.getResources().getString(
                        R.string.meeting_appointment_canceled));
        Toast.makeText(activity, "预约已取消", Toast.LENGTH_SHORT).show();
    }
}
