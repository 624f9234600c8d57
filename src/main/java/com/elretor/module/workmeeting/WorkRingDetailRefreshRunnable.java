package com.elretor.module.workmeeting;

/**
 * The Class WorkRingDetailRefreshRunnable.
 */
class WorkRingDetailRefreshRunnable implements Runnable {
    
    /** The activity. */
    final WorkRingDetailActivity activity;

    /**
     * Instantiates a new work ring detail refresh runnable.
     *
     * @param workRingDetailActivity the work ring detail activity
     */
    WorkRingDetailRefreshRunnable(WorkRingDetailActivity workRingDetailActivity) {
        this.activity = workRingDetailActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Refreshes the date first, then the content, of the detail screen; the runnable holds no
        // state of its own.
        activity.updateDate();
        activity.updateContent();
    }
}
