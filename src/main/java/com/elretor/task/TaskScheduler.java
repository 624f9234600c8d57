/*
 * Runs as the network worker loop. It waits on a lock condition until the network task queue or
 * the DataEngine incoming or delivery queue has work. Each pass then drives one step of the head
 * task, dispatches one incoming packet and handles one send timeout. It registers itself as the
 * queue's listener, so new work calls signal and wakes the wait. stop sets the flag and signals,
 * so the loop exits and detaches the listener.
 */
package com.elretor.task;

import com.elretor.engine.DataEngine;
import com.elretor.global.IMOApp;
import com.elretor.network.packet.BaseInPacket;
import com.elretor.network.packet.BaseOutPacket;
import com.elretor.util.ErrorReporter;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TaskScheduler implements Wakeable, Runnable {

	private ReentrantLock lock = new ReentrantLock();
	private Condition condition = lock.newCondition();
	private volatile boolean stopped = false;
	private volatile BaseTask currentTask = null;
	private volatile long lastRunTime = 0;
	/**
	 * The minimum gap in ms before the same task runs again, and also the sleep used while it is
	 * not yet due.
	 */
	private static long idleSleepMs = 10;

	public void signal() {
		try {
			lock.lock();
			condition.signalAll();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	public void stop() {
		stopped = true;
		signal();
	}

	public void run() {
		IMOApp.getNetworkTaskQueue().setListener(this);
		while (!stopped) {
			try {
				while (!stopped) {
					if (!IMOApp.getNetworkTaskQueue().isIdle()) {
						break;
					}
					if (!DataEngine.getInstance().getIncomingQueue().isEmpty()) {
						break;
					}
					if (!DataEngine.getInstance().getDeliveryQueue().isEmpty()) {
						break;
					}
					if (IMOApp.getNetworkTaskQueue().getRunningCount() != 0) {
						break;
					}
					// awaitNanos requires the lock to be held. It waits at most 1.5 s, so the
					// queues are rechecked that often even without a signal.
					if (lock.getHoldCount() <= 0) {
						lock.lock();
					}
					condition.awaitNanos(1500000000);
					if (lock.getHoldCount() > 0) {
						lock.unlock();
					}
				}
				if (stopped) {
					return;
				}
				if (IMOApp.getNetworkTaskQueue().getRunningCount() > 0) {
					IMOApp.getNetworkTaskQueue().checkAllTimeouts(System.currentTimeMillis());
				}
				BaseTask ct = IMOApp.getNetworkTaskQueue().peekNextTask();
				if (ct != null) {
					long nt = System.currentTimeMillis();
					// Finished or cancelled tasks are removed and disposed before any timeout
					// check; cancelled ones get onTaskCanceled first.
					if (ct.hasFinish() || ct.IsCancelled()) {
						if (ct.IsCancelled()) {
							ct.onTaskCanceled();
						}
						IMOApp.getNetworkTaskQueue().removeTask(ct);
						ct.dispose();
						currentTask = null;
						continue;
					}
					if (ct.isTimeout(nt)) {
						ct.onTaskTimeout();
						IMOApp.getNetworkTaskQueue().removeTask(ct);
						ct.dispose();
						currentTask = null;
						continue;
					}
					// If the clock went backwards, this resets the last run time so the
					// elapsed-time check below cannot stall.
					if (nt < lastRunTime) {
						lastRunTime = nt;
					}
					// A different task runs at once, but the same task waits more than
					// idleSleepMs. Example: with 10 ms, a last run at 1000 and now 1008, it sleeps
					// instead.
					if (ct != currentTask || nt - lastRunTime > idleSleepMs) {
						lastRunTime = nt;
						try {
							ct.DoWork();
						} catch (Exception e) {
							ErrorReporter.logException(e);
							ct.setFinishFlag(true); // 异常时结束当前任务
						}

						if (ct.hasFinish() || ct.IsCancelled()) {
							if (ct.IsCancelled()) {
								ct.onTaskCanceled();
							}
							IMOApp.getNetworkTaskQueue().removeTask(ct);
							ct.dispose();
							currentTask = null;
						} else {
							currentTask = ct;
						}
					} else {
						if (DataEngine.getInstance().getIncomingQueue().isEmpty()
								&& DataEngine.getInstance().getDeliveryQueue().isEmpty()) {
							Thread.sleep(idleSleepMs);
						}
					}
				} else {
					currentTask = null;
				}
				
				 //处理接收 - 每次只处理一条消息
	               BaseInPacket recvPkt = null;
	               BaseInPacket pkt = (BaseInPacket)DataEngine.getInstance().getIncomingQueue().poll();
	               if (pkt != null) {
	                   recvPkt = pkt;
	                   IMOApp.getInstance().pauseForDebug();
	                   PacketHandler.dispatchPacket(recvPkt);
	               }

	               // 处理发包超时异常
	               BaseOutPacket prm = (BaseOutPacket)DataEngine.getInstance().getDeliveryQueue().poll();
	               if (prm != null) {
	            	   PacketDispatcher.dispatchTimeout(prm);
	               }	
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Releases the lock if an exception left it held by the lock() call inside the
				// wait loop.
				if (lock.getHoldCount() > 0) {
					lock.unlock();
				}
			}
		}
		IMOApp.getNetworkTaskQueue().setListener(null);
	}

}
