package com.elretor.task;

import java.util.UUID;

/**
 * A unit of work run by the task queues (PriorityTaskQueue): DoWork is called until the task sets
 * its finish flag; a task waiting for a reply Yields to the sleep queue and is woken (Wakeup) by
 * the event that answers it, or times out after getTimeOutInSeconds from its begin time.
 */
public abstract class BaseTask implements Workable {

    private Object refParent = null;
    private Object refGrandParent = null;
    private int nTaskId;
    private boolean bFinishFlag = false;
    private boolean bCancelFlag = false;
    private boolean bTimeOutFlag = false;
    protected String m_sTaskGuid = UUID.randomUUID().toString();
    protected int eLevel;
    protected long m_lTaskBeginTime = -1;
    protected long m_lTimeOutInSeconds = 30;
    protected int m_nSleepLevel = 1;

    public BaseTask() {
        SetTaskId(IdGenerator.getNextCounter());
        BindEvents();
    }

    public abstract int DoWork();

    public int getLevel() {
        return eLevel;
    }

    public void setLevel(int eLevel) {
        this.eLevel = eLevel;
    }

    public boolean hasFinish() {
        return bFinishFlag;
    }

    public void setFinishFlag(boolean bFlag) {
        bFinishFlag = bFlag;
    }

    public void SetTaskId(int nId) {
        nTaskId = nId;
    }

    public int GetTaskId() {
        return nTaskId;
    }

    public String getTaskGuid() {
        return m_sTaskGuid;
    }

    public void setTaskGuid(String sGuid) {
        m_sTaskGuid = sGuid;
    }

    public void SetCancelFlag(boolean bFlag) {
        bCancelFlag = bFlag;
    }

    public boolean IsCancelled() {
        return bCancelFlag;
    }

    /** Marks the task as timed out: the next timeout check ends it with onTaskTimeout. */
    public void setTimeOutFlag(boolean bFlag) {
        bTimeOutFlag = bFlag;
    }

    public void SetParent(Object o) {
        refParent = o;
    }

    public Object GetParent() {
        return refParent;
    }

    public void SetGrandParent(Object o) {
        refGrandParent = o;
    }

    public Object GetGrandParent() {
        return refGrandParent;
    }

    public long getTaskBeginTime() {
        return m_lTaskBeginTime;
    }

    public void setTaskBeginTime(long lTaskBeginTime) {
        this.m_lTaskBeginTime = lTaskBeginTime;
    }

    public long getTimeOutInSeconds() {
        return m_lTimeOutInSeconds;
    }

    public void setTimeOutInSeconds(long lTimeOutInSeconds) {
        this.m_lTimeOutInSeconds = lTimeOutInSeconds;
    }

    public boolean isTimeout(long lCurTime) {
        if (bTimeOutFlag) {
            return true;
        }
        if (doIRealBegin()) {
            return lCurTime - m_lTaskBeginTime > m_lTimeOutInSeconds * 1000;
        }
        return false;
    }

    public void Cancel() {
        SetCancelFlag(true);
    }

    public void onTaskCanceled() {
    }

    public void onTaskTimeout() {
        SetCancelFlag(true);
    }

    public boolean doIRealBegin() {
        return m_lTaskBeginTime > 0;
    }

    /** Called when the queue drops the task: unbinds its events and the queue references. */
    public void dispose() {
        UnbindEvents();
        refParent = null;
        refGrandParent = null;
    }

    public boolean BindEvents() {
        return true;
    }

    public void UnbindEvents() {
    }

    public int getSleepLevel() {
        return m_nSleepLevel;
    }

    public void setSleepLevel(int nLevel) {
        m_nSleepLevel = nLevel;
    }

    /** Moves the task to the sleep queue until Wakeup. */
    public void Yield() {
        PriorityTaskQueue q = (PriorityTaskQueue) GetGrandParent();
        if (q != null) {
            q.moveToSleepQueue(this);
        }
    }

    /** Moves the task back to the running queue. */
    public void Wakeup() {
        PriorityTaskQueue q = (PriorityTaskQueue) GetGrandParent();
        if (q != null) {
            q.wakeTask(this);
        }
    }
}
