/*
 * Runs the main task queue on one thread. It sleeps on a condition while that queue and both HTTP
 * proxy queues are empty. Otherwise it runs the timeout sweep, runs fetched tasks, and dispatches
 * at most one received and one ready HTTP packet per pass. run registers this object as the
 * queue's listener so the queue can wake it through signal, and stop sets the flag and signals so
 * the thread exits promptly.
 */
package com.elretor.task;

import com.elretor.engine.HttpProxyQueue;
import com.elretor.global.IMOApp;
import com.elretor.network.packet.BaseInPacket;
import com.elretor.network.packet.BaseOutPacket;
import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TaskLoop implements Wakeable, Runnable {
    private ReentrantLock lock;
    private Condition wakeCondition;

    private volatile boolean stopped;
    private volatile BaseTask activeTask;
    private volatile long lastRunTime;
    /**
     * Minimum milliseconds between task runs, 10 from the static block; an idle pass sleeps five
     * times this, 50 ms.
     */
    private static long interval;

    public TaskLoop() {
        this.lock=new ReentrantLock();
        this.wakeCondition=this.lock.newCondition();
        this.stopped=false;
        this.activeTask=null;
        this.lastRunTime=0;

    }

    /**
     * Takes the lock because a Condition can be signalled only while its lock is held.
     */
    @Override
    public void signal() {
        try {
            this.lock.lock();
            this.wakeCondition.signalAll();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.lock.unlock();
        }
    }

    public void stop() {
        this.stopped=true;
        this.signal();
    }

    @Override
    public void run() {
        ArrayList<BaseTask> tasks=new ArrayList<BaseTask>();
        IMOApp.getTaskQueue().setListener(this);

        while(!this.stopped) {
            try {
                // Waits while nothing is pending: the queue is idle, both proxy queues are empty
                // and there are no sleep-level-1 tasks. The timed wait rechecks every 1.5 seconds
                // even if a signal is missed.
                while(!this.stopped && IMOApp.getTaskQueue().isIdle() && HttpProxyQueue.getInstance().getReceiveQueue().isEmpty()&& HttpProxyQueue.getInstance().getReadyQueue().isEmpty() && IMOApp.getTaskQueue().getRunningCount()==0){
                    // awaitNanos needs the lock held, and the hold count checks keep it from being
                    // taken twice or released when not held.
                    if(this.lock.getHoldCount() <=0) {
                        this.lock.lock();
                    }

                    this.wakeCondition.awaitNanos((long)1500000000);
                    if(this.lock.getHoldCount() >0) {
                        this.lock.unlock();
                    }
                }

                if(this.stopped) {
                    break;
                }

                // The timeout sweep runs only when sleeping tasks exist.
                if(IMOApp.getTaskQueue().getRunningCount()>0) {
                    IMOApp.getTaskQueue().checkAllTimeouts(System.currentTimeMillis());
                }

                boolean delay=true;
                long now=System.currentTimeMillis();
                int warningLimit=100;
                // Beyond 100 sleeping tasks, no new work is fetched and only HTTP packets are
                // handled.
                if(IMOApp.getTaskQueue().getRunningCount()<warningLimit) {
                    tasks.clear();
                    boolean loadTasks=IMOApp.getTaskQueue().fetchTasks(tasks, 2)>0;
                    // Resets the mark if the clock moved backwards, which would otherwise block
                    // task runs until the clock caught up.
                    if(now<this.lastRunTime) {
                        this.lastRunTime=now;
                    }

                    // Fetched tasks stay at the head of their list, so a task that neither
                    // finishes nor yields runs again on the next pass.
                    if(loadTasks && (now-this.lastRunTime)>interval) {
                        this.lastRunTime=now;

                        Iterator<BaseTask> task=tasks.iterator();

                        while(true) {
                            if(!task.hasNext()) {
                                delay=false;
                                break;
                            }
                            BaseTask currentTask=task.next();

                            // A live task past its timeout is removed and ended here. Otherwise
                            // DoWork runs, and an exception marks the task finished so a later
                            // pass removes it.
                            if(!currentTask.hasFinish() && !currentTask.IsCancelled()) {
                                if(currentTask.isTimeout(now)) {
                                    IMOApp.getTaskQueue().removeTask(currentTask);
                                    currentTask.onTaskTimeout();
                                    currentTask.dispose();
                                    this.activeTask=null;
                                } else {
                                    try {
                                        currentTask.DoWork();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        currentTask.setFinishFlag(true);
                                    }
                                }
                                continue;
                            }

                            // Finished and cancelled tasks are removed and disposed, and only
                            // cancelled ones get onTaskCanceled.
                            if(currentTask.IsCancelled()) {
                                currentTask.onTaskCanceled();
                            }
                            IMOApp.getTaskQueue().removeTask(currentTask);
                            currentTask.dispose();
                            this.activeTask=null;
                        }
                    }
                }

                // Handles at most one packet from each proxy queue per pass and skips the delay,
                // so a backlog drains without the 50 ms sleep.
                if(!HttpProxyQueue.getInstance().getReceiveQueue().isEmpty() || !HttpProxyQueue.getInstance().getReadyQueue().isEmpty()) {
                    delay=false;
                    AppLog.logError("CHttpRunnable.DoWork","http proxy queue not empty, inqueue size:" + HttpProxyQueue.getInstance().getReceiveQueue().size() + " notifyQueue size:" + HttpProxyQueue.getInstance().getReadyQueue().size());
                    BaseInPacket inPcg=(BaseInPacket) HttpProxyQueue.getInstance().getReceiveQueue().poll();
                    if(null!=inPcg) {
                        AppLog.logDebug("CHttpRunnable.DoWork","recv command:" + inPcg.getCommand());
                        PacketHandler.dispatchHttpPacket(inPcg);
                    }

                    BaseOutPacket outPcg=(BaseOutPacket) HttpProxyQueue.getInstance().getReadyQueue().poll();
                    if(null!=outPcg) {
                        AppLog.logDebug("CHttpRunnable.DoWork", "recv  command:" + outPcg.getCommand());
                        PacketDispatcher.dispatchPacket(outPcg);
                    }
                }

                // Reached when no task ran and no packet was pending, for instance when the 10 ms
                // spacing was not met.
                if(delay) {
                    Thread.sleep(interval*5L);
                    this.activeTask=null;
                }
            } catch(Exception e) {
                e.printStackTrace();
            } finally {
                // Releases the lock if an exception thrown during the wait left it held.
                if(this.lock.getHoldCount() >0) {
                    this.lock.unlock();
                }
            }
        }
        IMOApp.getTaskQueue().setListener(null);
    }

    static {
        interval=10;
    }
}
