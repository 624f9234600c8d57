package com.elretor.module.workmeeting;

/**
 * 刷新
 */
class WorkMeetingReloadRunnable implements Runnable {
    
    /** The activity. */
    final WorkMeetingDetailActivity activity;

    /**
     * Instantiates a new work meeting reload runnable.
     *
     * @param workMeetingDetailActivity the work meeting detail activity
     */
    WorkMeetingReloadRunnable(WorkMeetingDetailActivity workMeetingDetailActivity) {
        this.activity = workMeetingDetailActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // A reload redraws only the member list.
        activity.updateMembers();
    }
}
