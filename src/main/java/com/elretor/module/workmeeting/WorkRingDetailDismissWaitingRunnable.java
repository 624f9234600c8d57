package com.elretor.module.workmeeting;

/**
 * The Class WorkRingDetailDismissWaitingRunnable.
 */
class WorkRingDetailDismissWaitingRunnable implements Runnable {
    
    /** The activity. */
    final WorkRingDetailActivity activity;

    /**
     * Instantiates a new work ring detail dismiss waiting runnable.
     *
     * @param workRingDetailActivity the work ring detail activity
     */
    WorkRingDetailDismissWaitingRunnable(WorkRingDetailActivity workRingDetailActivity) {
        this.activity = workRingDetailActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Does nothing if no waiting dialog was ever created; the field still holds the dialog
        // after dismissing.
        if (activity.waitingDialog != null)
            activity.waitingDialog.dismiss();
    }
}
