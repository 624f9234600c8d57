package com.elretor.module.workmeeting;

import android.view.View;

/**
 * 关闭
 */
class LunchWorkMeetingCloseListener implements View.OnClickListener {
    
    /** The activity. */
    final LunchWorkMeeting activity;

    /**
     * Instantiates a new lunch work meeting close listener.
     *
     * @param lunchWorkMeeting the lunch work meeting
     */
    LunchWorkMeetingCloseListener(LunchWorkMeeting lunchWorkMeeting) {
        this.activity = lunchWorkMeeting;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Clicking close only finishes LunchWorkMeeting; this listener itself sends and stores
        // nothing.
        activity.finish();
    }
}
