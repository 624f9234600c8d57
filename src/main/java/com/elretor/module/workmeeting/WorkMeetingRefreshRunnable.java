package com.elretor.module.workmeeting;

/**
 * The Class WorkMeetingRefreshRunnable.
 */
class WorkMeetingRefreshRunnable implements Runnable {
    
    /** The activity. */
    final WorkMeetingDetailActivity activity;

    /**
     * Instantiates a new work meeting refresh runnable.
     *
     * @param workMeetingDetailActivity the work meeting detail activity
     */
    WorkMeetingRefreshRunnable(WorkMeetingDetailActivity workMeetingDetailActivity) {
        this.activity = workMeetingDetailActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Redraws only the time; start time and members are handled by their own runnables.
        activity.updateTime();
    }
}
