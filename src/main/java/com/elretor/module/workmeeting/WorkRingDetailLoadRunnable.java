package com.elretor.module.workmeeting;

/**
 * The Class WorkRingDetailLoadRunnable.
 */
class WorkRingDetailLoadRunnable implements Runnable {
    
    /** The activity. */
    final WorkRingDetailActivity activity;

    /**
     * Instantiates a new work ring detail load runnable.
     *
     * @param workRingDetailActivity the work ring detail activity
     */
    WorkRingDetailLoadRunnable(WorkRingDetailActivity workRingDetailActivity) {
        this.activity = workRingDetailActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // After loading, the title is refreshed; the times, content and state are left to
        // WorkRingDetailRefreshRunnable and the receptors to WorkRingDetailReloadRunnable.
        activity.refreshTitle();
    }
}
