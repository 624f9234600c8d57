package com.elretor.module.workmeeting;

import com.elretor.R;
import com.elretor.util.ToastUtil;

/**
 * The Class WorkMeetingCancelFailRunnable.
 */
class WorkMeetingCancelFailRunnable implements Runnable {
    
    /** The activity. */
    final WorkMeetingDetailActivity activity;

    /**
     * Instantiates a new work meeting cancel fail runnable.
     *
     * @param workMeetingDetailActivity the work meeting detail activity
     */
    WorkMeetingCancelFailRunnable(WorkMeetingDetailActivity workMeetingDetailActivity) {
        this.activity = workMeetingDetailActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Only shows the error toast; unlike the success path, the cancel button's text is left
        // unchanged.
        ToastUtil.showCustomToastView(activity,
                activity.getResources().getString(R.string.err), activity
                .getResources().getString(R.string.cancel_fail),
                0, false);
    }
}
