/*
 * Base for tasks on the general task queue: execute queues the task at level 4 by default, and
 * DoWork stamps the begin time, calls tDoWork and, by default, finishes after one call.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import com.elretor.base.CBaseTask;
import com.elretor.global.AppService;
import com.elretor.global.IMOApp;

/**
 * 子类只需要继承tDoWork函数
 * 执行任务就调用execute，自动往任务队列里面添加
 */
public abstract class AbsWorkTask extends CBaseTask{

    public abstract void tDoWork();

    public AbsWorkTask(){
        setLevel(4);
    }

    @Override
    public int DoWork() {
        setTaskBeginTime(System.currentTimeMillis());
        tDoWork();
        if(isOnceFinish())
            setFinishFlag(true);
        return 0;
    }

    /**
     * Unlike the HTTP task bases, this puts the task on the general task queue and returns its
     * task id.
     */
    public int execute(boolean bAddTail) {
        CEngine.getTaskQueue().PutTask(this, bAddTail, getLevel());
        AppService.getService().NotifyNewData();
        return GetTaskId();
    }

    public boolean isOnceFinish(){
        return true;
    }

}
