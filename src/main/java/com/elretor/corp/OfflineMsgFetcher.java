/*
 * Fetches offline messages after a lite login. A result of 0 triggers fetchOfflineMsgs, which
 * records the time, sends listeners (0, true, 0) as a start signal and starts the scheduler task,
 * returning the count that task reports. Results come back through onGetOfflineMsg, which forwards
 * the listed types to offlineMsgNotifier and ignores every other type. The constructor registers
 * both listeners, and unregisterListeners removes them.
 */
package com.elretor.corp;

import com.elretor.task.CommonDelegate;
import com.elretor.task2.CallbackRegistry;
import com.elretor.task2.TaskScheduler;
import com.elretor.util.AppLog;

/**
 * 登录成功后获取离线消息
 *
 */
public class OfflineMsgFetcher {
    //任务名前缀
    public static String taskPrefix = "CTaskGetOfflineMsg_";
    /**
     * Listeners receive (type, saved flag, new message count), the same order that onGetOfflineMsg
     * receives them.
     */
    public CommonDelegate offlineMsgNotifier = new CommonDelegate(new Class[]{Integer.class, Boolean.class, Integer.class});
    private long lastFetchTime = 0;
    private int newMsgCount;
    private volatile boolean fetching;

    public OfflineMsgFetcher() {
        registerListeners();
    }

    public void registerListeners() {
        CallbackRegistry.getInstance().liteLoginResultDelegate.register(this, "onLilteLoginResult");
        CallbackRegistry.getInstance().offlineMsgDelegate.register(this, "onGetOfflineMsg");
    }

    public void onLilteLoginResult(Integer result) {
        // The Integer is unboxed, so a null result throws NullPointerException.
        if (result == 0) {
            fetchOfflineMsgs();
        }
    }

    public boolean isOfflineTaskRunning() {
        // A task counts as running while the scheduler has a task queued under taskPrefix.
        return TaskScheduler.isTaskQueued(taskPrefix);
    }

    public int fetchOfflineMsgs() {
        lastFetchTime = System.currentTimeMillis();
        // The start signal goes out before the task begins, so listeners can show progress first.
        notifyOfflineResult(0, true, 0);
        newMsgCount = TaskScheduler.startOfflineMsgTask();
        return newMsgCount;
    }

    private void notifyOfflineResult(int type, boolean offline, int newCount) {
        try {
            offlineMsgNotifier.invoke(type, offline, newCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onGetOfflineMsg(Integer type, Boolean isSaved, Integer newCount) {
        AppLog.logError("OfflineMsgLogic", "onGetOfflineMsg, type:" + type + ",newCnt:" + newCount);
        // Only types 0, -3, -4, 1, 2, 3 and 7 are forwarded; for any other type nothing is
        // reported and fetching keeps its value.
        switch (type) {
            case 0:
            case -3:
            case -4:
            case 1:
            case 2:
            case 3:
            case 7:
                fetching = false;
                notifyOfflineResult(type, isSaved, newCount);
                break;
        }
    }

    public void unregisterListeners() {
        CallbackRegistry.getInstance().liteLoginResultDelegate.unregister(this);
        CallbackRegistry.getInstance().offlineMsgDelegate.unregister(this);
    }


}
