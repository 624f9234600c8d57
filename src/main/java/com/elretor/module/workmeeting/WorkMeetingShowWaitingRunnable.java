package com.elretor.module.workmeeting;

import com.elretor.R;
import com.elretor.view.WaitingDialog2;

/**
 * The Class WorkMeetingShowWaitingRunnable.
 */
class WorkMeetingShowWaitingRunnable implements Runnable {
    
    /** The activity. */
    final WorkMeetingDetailActivity activity;

    /**
     * Instantiates a new work meeting show waiting runnable.
     *
     * @param workMeetingDetailActivity the work meeting detail activity
     */
    WorkMeetingShowWaitingRunnable(WorkMeetingDetailActivity workMeetingDetailActivity) {
        this.activity = workMeetingDetailActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Each run replaces workRingView with a new dialog that touching outside cannot close;
        // only the latest one can be dismissed.
        activity.waitingDialog = new WaitingDialog2(activity, activity
                .getResources().getString(R.string.waiting));
        activity.waitingDialog.setCanceledOnTouchOutside(false);
        activity.waitingDialog.show();
    }
}
