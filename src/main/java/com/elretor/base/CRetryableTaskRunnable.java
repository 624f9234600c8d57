/*
 * Runs the retryable-task loop: it waits on a condition while the manager has no running and no
 * sleeping tasks, then asks for one task and calls DoWork. Work is paced by an interval that grows
 * from 40 to 320 ms on waiting results and resets on progress. Tasks stay queued between DoWork
 * calls; only finished, cancelled or timed-out tasks are removed and disposed here. NotifyData
 * wakes the wait and NotifyStop ends the loop.
 */
package com.elretor.base;

import com.elretor.global.IMOApp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class CRetryableTaskRunnable implements Runnable {
	private ReentrantLock lck = new ReentrantLock();
	private Condition cdt = lck.newCondition();
	private volatile boolean bExit = false;

	private static final int nMaxConcurrentTaskCnt = 300;
	private static final long lMinInterval = 40;
	/**
	 * Upper bound of the adaptive wait, 320 ms.
	 */
	private static final long lMaxInterval = lMinInterval * 8;
	private long lCurWaitTime = lMinInterval;
	private long lLastExecTime = 0;

	/**
	 * Wakes the wait in run; the lock is taken because the Condition requires it for signalAll.
	 */
	public void NotifyData() {
		try {
			lck.lock();
			cdt.signalAll();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			lck.unlock();
		}
	}

	public void NotifyStop() {
		// The signal cuts short the wait of up to 1.5 s so the loop sees bExit promptly.
		bExit = true;
		NotifyData();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		ArrayList<CRetryableTask> lsOnGointTasks = new ArrayList<CRetryableTask>();
		while (!bExit) {
			lck.lock();
			try {
				while (!bExit && CEngine.getRetryableTaskQueueMgr().isEmpty()
						&& CEngine.getRetryableTaskQueueMgr().getSleepintTaskCnt() == 0) {
					// Times out every 1.5 s so auto-delete queues are cleaned even when no signal
					// arrives.
					cdt.awaitNanos(1500000000);
					// 顺便清理一下不用的队列
					CEngine.getRetryableTaskQueueMgr().cleanUnUsedQueues();
				}
				if (bExit) {
					return;
				}

				// 离开同步区域
				if (lck.getHoldCount() > 0) {
					lck.unlock();
				}
				if (CEngine.getRetryableTaskQueueMgr().getSleepintTaskCnt() > 0) {
					CEngine.getRetryableTaskQueueMgr().checkTimeoutTask(System.currentTimeMillis());
				}
				// With 300 or more sleeping tasks, work continues only if the front queue has a
				// highest-level task; otherwise the loop backs off for 80 ms.
				if (CEngine.getRetryableTaskQueueMgr().getSleepintTaskCnt() >= nMaxConcurrentTaskCnt
						&& !CEngine.getRetryableTaskQueueMgr().hasHeighestTask()) {
					Thread.sleep(lMinInterval * 2);
					continue;
				}
				lsOnGointTasks.clear();
				int nCnt = CEngine.getRetryableTaskQueueMgr().getTask(lsOnGointTasks, 1);
				if (nCnt > 0) {
					long lCurTime = System.currentTimeMillis();
					boolean bFlag = false;
					// lLastExecTime updates on every fetch, so when two fetches are under 40 ms
					// apart the second sleeps 80 ms instead of working.
					if (lCurTime - lLastExecTime > lMinInterval) {
						bFlag = true;// 控制时间间隔
					}

					lLastExecTime = lCurTime;

					if (bFlag) {
						boolean bHasTaskWaitForPacket = false;
						// Finished, cancelled or timed-out tasks fall through to the cleanup
						// below. A task that runs DoWork or is not yet due leaves through continue
						// and stays queued.
						for (CRetryableTask ref : lsOnGointTasks) {
							if (ref.hasFinish()) {
							} else if (ref.IsCancelled()) {
							} else if (ref.isTimeout(lCurTime)) {
							} else {
								long lInterval = lCurTime - ref.getLastExecTime();
								if (lInterval > lCurWaitTime) {
									try {
										ref.setLastExecTime(lCurTime);
										int nRet = ref.DoWork();
										if (nRet == CRetryableTask.StepDone) {
											lCurWaitTime = lMinInterval;
											ref.setTryTimes(ref.getTryTimes() + 1);
											continue;
										} else if (nRet == CRetryableTask.DelayTask) {
											if (ref.GetGrandParent() != null) {
												// 把任务移到队尾
												((LinkedList<CRetryableTask>) ref.GetParent()).remove(ref);
												((LinkedList<CRetryableTask>) ref.GetParent()).addLast(ref);
											}
											continue;
										} else if (nRet == CRetryableTask.WaitShortForReturnPacket) {
											bHasTaskWaitForPacket = true;
											continue;
										} else {
											// Other results widen the wait by half with integer
											// maths, capped: 40, 60, 90, 135, 202, 303, then 320.
											lCurWaitTime = lCurWaitTime * 3 / 2;
											if (lCurWaitTime > lMaxInterval) {
												lCurWaitTime = lMaxInterval;
											}
											continue;
										}
									} catch (Exception e) {
										e.printStackTrace();
										// A throwing task is marked finished, so the next time it
										// is fetched it is removed and disposed.
										ref.setFinishFlag(true);
										continue;
									}
								} else {
									Thread.sleep(lMinInterval * 2);
									continue;
								}
							}

							// Callbacks fire only for unfinished tasks, with cancellation taking
							// precedence over timeout.
							if (!ref.hasFinish()) {
								if (ref.IsCancelled()) {
									ref.onTaskCanceled();
								} else if (ref.isTimeout(lCurTime)) {
									ref.onTaskTimeout();
								}
							}
							if (ref.GetGrandParent() != null) {
								((CPriorityTaskQueue<CRetryableTask>) ref.GetGrandParent()).RemoveTask(ref);
							}
							ref.dispose();
						}
						if (bHasTaskWaitForPacket) {
							// 有任务在等UDP回执时恢复最短间隔
							lCurWaitTime = lMinInterval;
						}
					} else {
						Thread.sleep(lMinInterval * 2);
						continue;
					}
				} else {
					Thread.sleep(lMinInterval * 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (lck.getHoldCount() > 0) {
					lck.unlock();
				}
			}
		}
	}
}
