package com.elretor.module.schedule;

import com.elretor.global.IMOApp;
import com.elretor.util.NetworkUtils;

class SchedulesNetworkCheckRunnable implements Runnable {

    final SchedulesActivity activity;

    SchedulesNetworkCheckRunnable(SchedulesActivity schedulesActivity) {
        activity = schedulesActivity;
    }

    public void run()
    {
        // Visibility 0 is View.VISIBLE. The error is shown only when there is no network and the
        // week view is on screen.
        if(!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance()) && activity.weekLayout.getVisibility() == 0)
            activity.showNetError();
    }
}
