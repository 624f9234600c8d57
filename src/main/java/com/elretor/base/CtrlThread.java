/*
 * Runs one worker loop that steps tasks from the engine task queue and drains the incoming-packet
 * and timed-out-packet queues. Other threads call NotifyData after queuing work to wake the loop
 * from its timed wait, and NotifyStop to end it. Each pass checks sleeping tasks for timeout,
 * steps at most one task, then handles at most one incoming packet and one timed-out packet.
 * lastRef and lastTime throttle a task that comes up twice in a row, so that it runs no more than
 * once per lMinInterval.
 */
package com.elretor.base;

import com.elretor.dataengine.DataEngine;
import com.elretor.global.IMOApp;
import com.elretor.network.packages.InPacket;
import com.elretor.network.packages.OutPacket;
import com.elretor.util.ExceptionUtil;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class runs the tasks of the TaskQueue and handles incoming and timed-out packets.
 * 
 * 
 */
public class CtrlThread implements Runnable {

	/**
	 * Minimum gap in milliseconds between two back-to-back runs of the same task; it is also how
	 * long the thread sleeps when it is throttled and idle.
	 */
	private static long lMinInterval = 10;										//单个任务运行的最小间隔,单位毫秒
	private ReentrantLock lck = new ReentrantLock();
	private Condition cdt = lck.newCondition();

	/**
	 * Volatile so that a NotifyStop call from another thread is seen by the loop.
	 */
	private volatile boolean bExit = false;

	/**
	 * The live task that ran on the previous pass, compared by reference; it is null after that
	 * task is removed or when the queue returned nothing.
	 */
	private volatile CBaseTask lastRef = null;
	private volatile long lastTime = 0;

	/**
	 * signalAll may only be called while holding the lock, so the lock is taken just to wake the
	 * waiting loop.
	 */
	public void NotifyData() {
		try {
			lck.lock();
			cdt.signalAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			lck.unlock();
		}
	}

	/**
	 * The flag is set before the wake-up, so the loop sees it on its next check and returns.
	 */
	public void NotifyStop() {
		bExit = true;
		NotifyData();
	}

	@Override
	public void run() {

		while (!bExit) {
			lck.lock();
			try {

				// wait for
				while (!bExit && CEngine.getTaskQueue().isEmpty() && DataEngine.getInstance().getInQueue().isEmpty()
					   && DataEngine.getInstance().getTimeoutNotifyQueue().isEmpty() && CEngine.getTaskQueue().getSleepingTaskCnt() == 0) {
					// Each wait lasts at most 1,500,000,000 ns (1.5 s), so the idle condition is
					// tested again at least that often even when no signal arrives.
					cdt.awaitNanos(1500000000);
				}

				if(bExit)
					return;
				
				//to avoid deadlock............
				if(lck.getHoldCount() > 0)
					lck.unlock();
				
				// check timeout for sleeping task
				if (CEngine.getTaskQueue().getSleepingTaskCnt() > 0) {
					// Sleeping tasks are scanned only when some exist, using the current
					// wall-clock time.
					CEngine.getTaskQueue().checkSleepingTaskTimeout(System.currentTimeMillis());
				}

				// The same task can come back on successive passes, which is what the lastRef
				// throttle below relies on.
				CBaseTask ref = CEngine.getTaskQueue().GetTask();
				if (null != ref) {

					long lCurTime = System.currentTimeMillis();
					// Finished or cancelled tasks are removed and disposed without running again;
					// a cancelled task gets its callback first.
					if (ref.hasFinish() || ref.IsCancelled()) {
						// 已结束或已取消的任务需要清除
						if (ref.IsCancelled())
							ref.onTaskCanceled();
						CEngine.getTaskQueue().RemoveTask(ref);
						ref.dispose();
						lastRef = null;
						continue;
					}
					else if(ref.doIRealBegin() && ref.isTimeout(lCurTime)){
						ref.onTaskTimeout();
						CEngine.getTaskQueue().RemoveTask(ref);
						ref.dispose();
						lastRef = null;
						continue;
					}
					else {
						// If the wall clock jumped back, lastTime is pulled down to now, so the
						// gap is 0 instead of negative; for example lastTime=5000 and now=3000
						// gives lastTime=3000.
						if(lCurTime < lastTime) {		//当时间由将来变为当前的情况下，会出现lCurTime < lastTime
							lastTime = lCurTime;
						}
						
						// Same task twice in a row: with lastTime=1000 and now=1008 the gap is 8,
						// which is <= 10, so the task is skipped on this pass, and the thread
						// sleeps 10 ms if both packet queues are empty; at now=1011 it runs.
						if(ref == lastRef)
						{
							// 如果上一个运行到数据到等待状态,且超出了最小频率，则需等待本次结果
							if(lCurTime - lastTime <= lMinInterval)
							{
								// 当IO线程没有新数据时，为了防止任务线程CPU占用过高,进行本线程Sleep
								if(DataEngine.getInstance().getInQueue().isEmpty() && DataEngine.getInstance().getTimeoutNotifyQueue().isEmpty())
									Thread.sleep(lMinInterval);
							}
							else
							{//已经达到最小间隔，则继续运行
								lastTime = lCurTime;
								// If DoWork throws, the exception is reported and the task is
								// marked finished, so it is removed just below instead of failing
								// again on every pass.
								try {
									ref.DoWork();
								} catch (Exception e) {
									ExceptionUtil.handle(e);
									//运行出错，将任务标志为结束。
									ref.setFinishFlag(true);
								}
								if (ref.hasFinish() || ref.IsCancelled())
								{
									if(ref.IsCancelled())
										ref.onTaskCanceled();									
									CEngine.getTaskQueue().RemoveTask(ref);
									ref.dispose();
									lastRef = null;
								}
								else
									lastRef = ref;
							}
						}
						else
						{			//不一致,记录时间后运行
							// A different task runs at once and restarts the interval clock.
							lastTime = lCurTime;
							
							try {
								ref.DoWork();
							} catch (Exception e) {
								ExceptionUtil.handle(e);
								//运行出错，将任务标志为结束。
								ref.setFinishFlag(true);
							}
							if (ref.hasFinish() || ref.IsCancelled())
							{
								if(ref.IsCancelled())
									ref.onTaskCanceled();	
								CEngine.getTaskQueue().RemoveTask(ref);
								ref.dispose();
								lastRef = null;
							}
							else
								lastRef = ref;
						}
					}
				}
				else
					lastRef = null;

				//只一次取用，所以不会阻塞
				InPacket pack = DataEngine.getInstance().getInQueue().poll();     //receive data				
				if (null != pack) {
					IMOApp.getApp().mySleep();						
					CInComePacketHandler.HandlePacket(pack);
				}
				// At most one sent packet that got no reply is handled per pass.
				OutPacket packOut = DataEngine.getInstance().getTimeoutNotifyQueue().poll(); //送出的数据，但没有回应的包。
				if(null != packOut)
				{			
					CTimeOutPacketHandler.HandlePacket(packOut);
				}
					
				} catch (Exception e) {
					// An exception ends only the current pass; the loop goes on until bExit is
					// set.
					e.printStackTrace();
				} finally {
					// Unlocks only if the lock is still held, which happens on the early return or
					// when an exception is thrown before the unlock after the wait.
					if(lck.getHoldCount() > 0)
						lck.unlock();
				}
		}

	}

}
