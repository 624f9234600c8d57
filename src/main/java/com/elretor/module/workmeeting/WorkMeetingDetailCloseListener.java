package com.elretor.module.workmeeting;

import android.view.View;

/**
 * 点击关闭
 * 
 */
class WorkMeetingDetailCloseListener implements View.OnClickListener {
    
    /** The activity. */
    final WorkMeetingDetailActivity activity;

    /**
     * Instantiates a new work meeting detail close listener.
     *
     * @param workMeetingDetailActivity the work meeting detail activity
     */
    WorkMeetingDetailCloseListener(
            WorkMeetingDetailActivity workMeetingDetailActivity) {
        this.activity = workMeetingDetailActivity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Only finishes the detail screen; this listener sends no request and changes no stored
        // status.
        activity.finish();
    }
}
