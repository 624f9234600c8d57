package com.elretor.module.schedule;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.util.NetworkUtils;

class SchedulesNetworkCheckRunnable implements Runnable {

    final SchedulesActivity activity;

    SchedulesNetworkCheckRunnable(SchedulesActivity schedulesActivity) {
        activity = schedulesActivity;
    }

    public void run()
    {
        // The error is shown only when there is no network and the week view is on screen.
        if(!NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance()) && activity.weekLayout.getVisibility() == View.VISIBLE)
            activity.showNetError();
    }
}
