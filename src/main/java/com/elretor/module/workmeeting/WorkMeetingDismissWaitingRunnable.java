package com.elretor.module.workmeeting;

/**
 * The Class WorkMeetingDismissWaitingRunnable.
 */
class WorkMeetingDismissWaitingRunnable implements Runnable {
    
    /** The activity. */
    final WorkMeetingDetailActivity activity;

    /**
     * Instantiates a new work meeting dismiss waiting runnable.
     *
     * @param workMeetingDetailActivity the work meeting detail activity
     */
    WorkMeetingDismissWaitingRunnable(WorkMeetingDetailActivity workMeetingDetailActivity) {
        this.activity = workMeetingDetailActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Does nothing when no waiting dialog has been created; the reference is kept after
        // dismissing.
        if (activity.waitingDialog != null)
            activity.waitingDialog.dismiss();
    }
}
