/*
 * Adds retry bookkeeping to BaseTask and ties yielding and waking to the PriorityTaskQueue that
 * holds the task: Yield moves it to that queue's sleep set, and Wakeup puts it back at the head of
 * its list.
 */
package com.elretor.task;

public abstract class RetryableTask extends BaseTask {
    protected int timeoutLevel;
    protected int retryCount;
    protected long lastRunTime;

    public RetryableTask() {
        // With the default of 5, isTimeout also turns true once retryCount reaches 6.
        this.timeoutLevel=5;
        this.retryCount=0;
        this.lastRunTime=0;
    }

    public void setTimeoutLevel(int timeoutLevel) {
        this.timeoutLevel=timeoutLevel;
    }

    /** Sets how many tries the task gets (its timeout level). */
    public void setTaskQueue(int maxTries) {
        setTimeoutLevel(maxTries);
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount=retryCount;
    }

    public long getLastRunTime() {
        return this.lastRunTime;
    }

    public void setLastRunTime(long lastRunTime) {
        this.lastRunTime=lastRunTime;
    }

    /**
     * TaskWorker raises retryCount each time DoWork returns 0, so more than timeoutLevel such
     * results also count as a timeout.
     */
    @Override
    public boolean isTimeout(long now) {
        return super.isTimeout(now) || this.retryCount>this.timeoutLevel;
    }

    /**
     * Does nothing for a task that never went through putTask, since only putTask sets the
     * grandparent.
     */
    @Override
    public void Yield() {
        PriorityTaskQueue queue=(PriorityTaskQueue)this.GetGrandParent();
        if(queue!=null) {
            queue.moveToSleepQueue(this);
        }
    }

    @Override
    public void Wakeup() {
        PriorityTaskQueue queue=(PriorityTaskQueue)this.GetGrandParent();
        if(queue!=null) {
            queue.wakeTask(this);
        }
    }
}
