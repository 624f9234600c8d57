package com.elretor.module.workmeeting;

/**
 * The Class WorkMeetingCheckRunnable.
 */
class WorkMeetingCheckRunnable implements Runnable {
    
    /** The activity. */
    final WorkMeetingDetailActivity activity;

    /**
     * Instantiates a new work meeting check runnable.
     *
     * @param workMeetingDetailActivity the work meeting detail activity
     */
    WorkMeetingCheckRunnable(WorkMeetingDetailActivity workMeetingDetailActivity) {
        this.activity = workMeetingDetailActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Rechecks only the start time; the shown time and the members are redrawn by other
        // runnables.
        activity.updateStartTime();
    }
}
