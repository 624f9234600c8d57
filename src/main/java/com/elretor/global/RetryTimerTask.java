/*
 * Each time the timer fires, checks both the DataEngine logic status and device connectivity
 * before calling TaskScheduler.startTasks. A skipped run only logs and keeps nothing for later, so
 * the work is retried only when the timer fires again.
 */
package com.elretor.global;

import com.elretor.task2.TaskScheduler;
import com.elretor.engine.DataEngine;
import com.elretor.util.AppLog;
import com.elretor.util.NetworkUtils;

import java.util.TimerTask;

public class RetryTimerTask extends TimerTask {
    /**
     * Starts the scheduled tasks only while connected and a network is available.
     */
    @Override
    public void run() {
        if (DataEngine.getInstance()
                         .getLogicStatus() == DataEngine.ConnectionStatus.CONNECTED &&
                NetworkUtils.isAnyNetworkConnected(IMOApp.getInstance())) {


            AppLog.logError("RetryTimerTask",this.toString()+" do task");
            TaskScheduler.startTasks();
        }else{
            AppLog.logError("RetryTimerTask",this.toString()+" do nothing");
        }
    }
}
