package com.elretor.module.workmeeting;

import com.elretor.R;
import com.elretor.util.ToastUtil;

/**
 * The Class WorkRingErrorRunnable.
 */
class WorkRingErrorRunnable implements Runnable {
    
    /** The activity. */
    final WorkRingActivity activity;

    /**
     * Instantiates a new work ring error runnable.
     *
     * @param workRingActivity the work ring activity
     */
    WorkRingErrorRunnable(WorkRingActivity workRingActivity) {
        this.activity = workRingActivity;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Hides the loading view, then shows the network error toast; unlike the jump path, the
        // activity stays open.
        activity.hideLoading();
        ToastUtil.showCustomToastView(activity,
                activity.getResources().getString(R.string.err),
                activity.getResources().getString(R.string.wrong_net),
                0, false);
    }
}
