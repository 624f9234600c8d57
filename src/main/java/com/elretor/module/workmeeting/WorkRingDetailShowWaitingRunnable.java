package com.elretor.module.workmeeting;

import com.elretor.R;
import com.elretor.view.WaitingDialog2;

/**
 * The Class WorkRingDetailShowWaitingRunnable.
 */
class WorkRingDetailShowWaitingRunnable implements Runnable {
    
    /** The activity. */
    final WorkRingDetailActivity activity;

    /**
     * Instantiates a new work ring detail show waiting runnable.
     *
     * @param workRingDetailActivity the work ring detail activity
     */
    WorkRingDetailShowWaitingRunnable(WorkRingDetailActivity workRingDetailActivity) {
        this.activity = workRingDetailActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Each run creates a new dialog and overwrites the field, so only the latest one can be
        // dismissed later.
        activity.waitingDialog = new WaitingDialog2(activity, activity
                .getResources().getString(R.string.waiting));
        // Touching outside does not close it; it stays until dismissed.
        activity.waitingDialog.setCanceledOnTouchOutside(false);
        activity.waitingDialog.show();
    }
}
