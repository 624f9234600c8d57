/*
 * A task that counts its attempts and uses its owning CPriorityTaskQueue to sleep and wake. Yield
 * and Wakeup move it between that queue's sleep set and its running list, while
 * CRetryableTaskRunnable sets the last execution time and raises the try count after each
 * StepDone.
 */
package com.elretor.base;

import com.elretor.util.LogFactory;

public abstract class CRetryableTask extends CBaseTask {
	public final static int nMaxCntDwn = 5;
	final static int nMiniTaskExecuteInteval = 3;

	/**
	 * DoWork return codes read by CRetryableTaskRunnable; any value other than StepDone, DelayTask
	 * or WaitShortForReturnPacket widens the runner's retry interval.
	 */
	public final static int StepDone = 0;
	public final static int WaitLongForHttpResult = 1;
	public final static int DelayTask = 2;
	public final static int WaitShortForReturnPacket = 3;

	protected int m_nMaxTryTimes = 5;
	protected int m_nTryTimes = 0;
	protected long lLastExecTime = 0;

	public int getMaxTryTimes() {
		return m_nMaxTryTimes;
	}

	public void setMaxTryTimes(int nMaxRetryTimes) {
		m_nMaxTryTimes = nMaxRetryTimes;
	}

	public int getTryTimes() {
		return m_nTryTimes;
	}

	public void setTryTimes(int nRetryTimes) {
		m_nTryTimes = nRetryTimes;
	}

	public long getLastExecTime() {
		return lLastExecTime;
	}

	public void setLastExecTime(long lTime) {
		lLastExecTime = lTime;
	}

	@Override
	public boolean isTimeout(long lCurTime) {
		// With the default maximum of 5, a try count of 6 or more counts as a timeout even before
		// the base deadline.
		boolean b = super.isTimeout(lCurTime) || m_nTryTimes > m_nMaxTryTimes;
		LogFactory.d("CRetryableTask", "是否超时" + b);

		return b;
	}

	@Override
	protected void Yield() {
		// The grand-parent is the queue set by PutTask; a task that was never queued has none, and
		// nothing happens.
		@SuppressWarnings("unchecked")
		CPriorityTaskQueue<CRetryableTask> q = (CPriorityTaskQueue<CRetryableTask>) GetGrandParent();
		if (q != null) {
			q.MoveToSleepQueue(this);
		}
	}

	@Override
	protected void Wakeup() {
		@SuppressWarnings("unchecked")
		CPriorityTaskQueue<CRetryableTask> q = (CPriorityTaskQueue<CRetryableTask>) GetGrandParent();
		if (q != null) {
			q.MoveToRunningQueue(this);
		}
	}

}
