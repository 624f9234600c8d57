/*
 * Base for HTTP-queue tasks whose subclass does its own work in tDoWork, which receives the
 * arguments given to execute. By default a task finishes after one DoWork call, and overriding
 * isOnceFinish keeps it running. getSerToken moves the task to the sleep queue while a login token
 * is fetched, and back to the running queue after the caller's listener has been called.
 * Cancellation and timeout call onTaskFail with the same arguments if the task had not finished.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import com.elretor.base.CBaseTask;
import com.elretor.common.token.OnGetTokenListener;
import com.elretor.global.AppService;
import com.elretor.global.IMOApp;
import com.elretor.util.IMOToke;

/**
 * 使用http接口做业务，但是不提交数据包
 */
public abstract class AbsHttpWorkTask extends CBaseTask{
    private Object[] obj;

    public AbsHttpWorkTask(){
        // The default priority level is 4.
        setLevel(4);
    }

    public AbsHttpWorkTask(int level){
        setLevel(level);
    }

    public abstract void tDoWork(Object... params);

    public abstract void onTaskFail(Object... params);

    @Override
    public int DoWork() {
        // The begin time is stamped on every DoWork call, not only on the first.
        setTaskBeginTime(System.currentTimeMillis());
        tDoWork(obj);
        if(isOnceFinish())
            setFinishFlag(true);
        return 0;
    }

    public boolean isOnceFinish(){
        return true;
    }

    public int execute(Object... params) {
        obj=params;
        CEngine.getHttpTaskQueue().PutTask(this, true, getLevel());
        AppService.getService().NotifyHttpTask();
        return GetTaskId();
    }

    /**
     * 获取http的token
     * @param getTokenListener
     */
    public void getSerToken(final OnGetTokenListener getTokenListener){
        // The task is moved to the sleep queue before the token request, and each listener
        // callback calls the caller's listener before moving the task back to the running queue.
        moveToSleepQueue();
        IMOToke.getLoginToken(new OnGetTokenListener() {
            @Override
            public void onSuccess(String token) {
                getTokenListener.onSuccess(token);
                moveToRunningQueue();
            }

            @Override
            public void onFail(int ret) {
                getTokenListener.onFail(ret);
                moveToRunningQueue();
            }
        });
    }

    /**
     * 将任务移入睡眠队列
     */
    private void moveToSleepQueue(){
        CEngine.getHttpTaskQueue().MoveToSleepQueue(this);
    }


    private void moveToRunningQueue(){
        CEngine.getHttpTaskQueue().MoveToRunningQueue(this);
    }

    @Override
    public void onTaskCanceled() {
        super.onTaskCanceled();
        if(!hasFinish())
            onTaskFail(obj);
    }

    @Override
    public void onTaskTimeout() {
        super.onTaskTimeout();
        if(!hasFinish())
            onTaskFail(obj);
    }

}
