/*
 * Worker loop for the HTTP task queue and the HTTP proxy packet queues. It waits on a condition
 * while all of them are empty, checking again at least every 1.5 s. It then releases the lock and
 * checks sleeping tasks for timeouts. When fewer than 100 tasks sleep and over 10 ms have passed
 * since the last dispatch, it fetches tasks with getTask and runs, times out or retires each one.
 * Each pass also hands at most one inbound packet and one timeout notice to their handlers.
 * NotifyData wakes the loop; NotifyStop sets the exit flag and then wakes it.
 */
package com.elretor.base;

import com.elretor.dataengine.HttpproxyDataEngine;
import com.elretor.global.IMOApp;
import com.elretor.network.packages.InPacket;
import com.elretor.network.packages.OutPacket;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class CHttpRunnable implements Runnable{

	/**
	 * When this many tasks or more are sleeping, dispatch is skipped for the pass.
	 */
	private final static int nMaxConcurrentTaskCnt = 100;
	/**
	 * In milliseconds; an idle pass sleeps five times this, 50 ms.
	 */
	private static long lMinInterval = 10; // 最小发包间隔，十毫秒
	private ReentrantLock lck = new ReentrantLock();	// 独占锁
	private Condition cdt = lck.newCondition();     // 条件
	private volatile boolean bExit = false; // 退出否
	private volatile CBaseTask lastRef = null;
	/**
	 * Time in milliseconds of the last dispatch pass.
	 */
	private volatile long lastTime = 0;
	
	
	/**
	 * 通知工作线程处理数据
	 */
	public void NotifyData()
	{
		try {
			lck.lock();				
			// signalAll must be called while holding the lock the condition was created from.
			cdt.signalAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			lck.unlock();
		}
	}
	
	/**
	 * 通知停止
	 */
	public void NotifyStop()
	{
		bExit = true;
		NotifyData();       
 	}
	
	public void run()
	{
		ArrayList<CBaseTask> lsOnGointTasks =  new ArrayList<CBaseTask>();
		
		while (!bExit)
		{
			lck.lock();
			try 
			{
				// 没有数据，睡眠
				while (!bExit && CEngine.getHttpTaskQueue().isEmpty()
						&& HttpproxyDataEngine.getInstance().getHttpproxyInQueue().isEmpty()
						&& HttpproxyDataEngine.getInstance().getTimeoutNotifyQueue().isEmpty()
						&& CEngine.getHttpTaskQueue().getSleepingTaskCnt() == 0)
				{
					// The loop condition is checked again after every wake, so spurious or timed
					// wakeups just re-test the queues.
					cdt.awaitNanos(1500000000L);
				}
				
				if (bExit)
				{
					break;
				}
				
				if (lck.getHoldCount () > 0) 
				{
					// The lock is released before any task work, so NotifyData callers are not
					// blocked while tasks run; finally unlocks only if it is still held, for
					// example after the break.
					lck.unlock();	
				}
				
				
				boolean bToSleep = true;
				if (CEngine.getHttpTaskQueue().getSleepingTaskCnt() > 0)
				{
					//检测睡眠队列中的任务的超时情况
					CEngine.getHttpTaskQueue().checkSleepingTaskTimeout(System.currentTimeMillis());
				}
				long lCurTime = System.currentTimeMillis();
				// 发包并发量检测，大于最大并发量，不让发包，防止发包过快
				if (CEngine.getHttpTaskQueue().getSleepingTaskCnt() < nMaxConcurrentTaskCnt) 
				{						

					lsOnGointTasks.clear();
					int nCnt = CEngine.getHttpTaskQueue().getTask(lsOnGointTasks, 2);
					// If the clock moves backward, resetting lastTime stops a negative gap from
					// blocking dispatch until the clock catches up.
					if (lCurTime < lastTime)
					{
						lastTime = lCurTime;
					}
														
					// Example: lastTime 1000 and now 1008 gives a gap of 8, which is not over 10.
					// Nothing is run, bToSleep stays true and the pass sleeps unless proxy packets
					// are waiting.
					if (nCnt > 0 &&	(lCurTime - lastTime > lMinInterval)) // 处理任务速率太快，至少间隔10毫秒
					{
						bToSleep = false;

						lastTime = lCurTime;// 记录上一次执行时间
						
						for (CBaseTask ref : lsOnGointTasks) 
						{
							if (!ref.hasFinish() && !ref.IsCancelled()) 
							{ 
								//检测任务有没有超时，如果超时，需要调用onTaskTimeout方法
								if(ref.doIRealBegin() && ref.isTimeout(lCurTime))
								{
									// A task that has begun and passed its timeout is removed
									// first, then told through onTaskTimeout, then disposed.
									CEngine.getHttpTaskQueue().RemoveTask(ref);
									ref.onTaskTimeout();
                                    ref.dispose();
                                    lastRef = null;
									continue;
								}
								
								try 
								{
									ref.DoWork();
								} catch (Exception e)
								{
									e.printStackTrace();
									// Marking it finished means a later pass removes and disposes
									// it.
									ref.setFinishFlag(true);
								}
								
								
							}
							else
							{
								if (ref.IsCancelled())
								{
									ref.onTaskCanceled();
								}
								// Finished and cancelled tasks are both removed and disposed; only
								// cancelled ones get onTaskCanceled.
								CEngine.getHttpTaskQueue().RemoveTask(ref); 
                                ref.dispose();
                                lastRef = null;
									
							}
						}
					}
				}
				
				if (!HttpproxyDataEngine.getInstance().getHttpproxyInQueue().isEmpty()
						|| !HttpproxyDataEngine.getInstance().getTimeoutNotifyQueue().isEmpty())
				{
					LogFactory.e("CHttpRunnable.DoWork", "http proxy queue not empty, inqueue size:" + 
				        HttpproxyDataEngine.getInstance().getHttpproxyInQueue().size() +
				        " notifyQueue size:" + HttpproxyDataEngine.getInstance().getTimeoutNotifyQueue().size());
					
					bToSleep = false;
					
					// Only one packet from each proxy queue is taken per pass, so a backlog drains
					// across passes.
					InPacket pack = (InPacket) HttpproxyDataEngine.getInstance().getHttpproxyInQueue().poll();
					
					if (pack != null) 
					{
						LogFactory.d("CHttpRunnable.DoWork", "recv command:" + pack.getCommand() );
						
						CInComePacketHandler.HandleHttpproxyPacket(pack);
					}
					
					OutPacket packOut = (OutPacket) HttpproxyDataEngine.getInstance().getTimeoutNotifyQueue().poll();
					if (packOut != null) 
					{
						LogFactory.d("CHttpRunnable.DoWork", "recv  command:" + packOut.getCommand());
						
						CTimeOutPacketHandler.HandleHttpproxyPacket(packOut);
					}
				}
				
				
				if (bToSleep)
				{		
					// Sleeping only when no task was dispatched and no proxy packet was handled
					// keeps the loop from spinning.
					Thread.sleep(lMinInterval * 5);	
					lastRef = null;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			} 
			finally
			{
				if (lck.getHoldCount () > 0) 
				{
					lck.unlock();
				}
			}
			
		}
	}
	
}
