package com.elretor.module.workmeeting;

import android.view.View;

/**
 * 
 * 类功能描述 点击关闭.
 */
class WorkRingDetailCloseListener implements View.OnClickListener {

    /** The activity. */
    final WorkRingDetailActivity activity;

    /**
     * Instantiates a new work ring detail close listener.
     *
     * @param workRingDetailActivity the work ring detail activity
     */
    WorkRingDetailCloseListener(WorkRingDetailActivity workRingDetailActivity) {
        this.activity = workRingDetailActivity;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Only finishes the detail screen; this listener changes no ring status and sends no
        // request.
        activity.finish();
    }
}
