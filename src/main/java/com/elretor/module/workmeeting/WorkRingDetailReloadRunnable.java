package com.elretor.module.workmeeting;

/**
 * 刷新
 */
class WorkRingDetailReloadRunnable implements Runnable {
    
    /** The activity. */
    final WorkRingDetailActivity activity;

    /**
     * Instantiates a new work ring detail reload runnable.
     *
     * @param workRingDetailActivity the work ring detail activity
     */
    WorkRingDetailReloadRunnable(WorkRingDetailActivity workRingDetailActivity) {
        this.activity = workRingDetailActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Unlike the load runnable, a reload refreshes the receptors as well as the title.
        activity.refreshTitle();
        activity.updateReceptors();
    }
}
