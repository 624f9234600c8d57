/*
 * Runs the delayed queues from IMOApp on one thread, one task per pass. It waits on a condition
 * while all queues are idle and no sleep-level-1 tasks exist, and calls removeIdleQueues after
 * each wait. Otherwise it sweeps timeouts, fetches one task, and runs it at most once per
 * retryDelay, adjusting that delay from DoWork's result. A pass that comes 40 ms or less after the
 * previous one sleeps 80 ms instead of running.
 */
package com.elretor.task;

import com.elretor.global.IMOApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TaskWorker implements Wakeable, Runnable {
    private ReentrantLock lock;
    private Condition wakeCondition;
    private volatile boolean stopped;
    /**
     * Shared by all tasks rather than kept per task: the milliseconds a task must wait since its
     * last run, between 40 and 320.
     */
    private long retryDelay;
    private long lastRunTime;

    public TaskWorker() {
        this.lock=new ReentrantLock();
        this.wakeCondition=this.lock.newCondition();
        this.stopped=false;
        this.retryDelay=40;
        this.lastRunTime=0;
    }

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
        ArrayList tasks=new ArrayList();
        IMOApp.getDelayedTaskQueue().setListener(this);

        while(!this.stopped) {
            try {
                // Waits up to 1.5 seconds at a time, and idle queues are pruned only on this path.
                while(!this.stopped && IMOApp.getDelayedTaskQueue().allQueuesIdle() && IMOApp.getDelayedTaskQueue().countTasks()==0) {
                    if(this.lock.getHoldCount() <= 0) {
                        this.lock.lock();
                    }

                    this.wakeCondition.awaitNanos((long)1500000000);
                    if(this.lock.getHoldCount()>0) {
                        this.lock.unlock();
                    }

                    IMOApp.getDelayedTaskQueue().removeIdleQueues();
                }

                if(this.stopped) {
                    return;
                }

                if(IMOApp.getDelayedTaskQueue().countTasks()>0) {
                    IMOApp.getDelayedTaskQueue().checkTimeouts(System.currentTimeMillis());
                }

                // Fetches only while fewer than 300 sleeping tasks exist, unless the front queue
                // has a level-4 task.
                if(IMOApp.getDelayedTaskQueue().countTasks()<300 || IMOApp.getDelayedTaskQueue().firstQueueHasTasks()) {
                    tasks.clear();
                    if(IMOApp.getDelayedTaskQueue().fetchFromQueues(tasks, 1)>0) {
                        long now=System.currentTimeMillis();
                        boolean sleepLong=false;

                        // lastRunTime is updated even when the pass is skipped, so after the 80 ms
                        // sleep the next pass is far enough apart to run.
                        boolean enlargeDelay=now-this.lastRunTime>40;
                        this.lastRunTime=now;

                        if(!enlargeDelay) {
                            Thread.sleep(40*2);
                        } else {
                            Iterator iterator=tasks.iterator();
                            while(iterator.hasNext()) {
                                // The cast needs every task in these queues to be a RetryableTask.
                                RetryableTask currentTask=(RetryableTask)iterator.next();

                                if(!currentTask.hasFinish() && !currentTask.IsCancelled() && !currentTask.isTimeout(now)) {
                                    // Example: with retryDelay 40, a task last run 30 ms ago is
                                    // not run, and the thread sleeps 80 ms.
                                    if(now-currentTask.getLastRunTime()>this.retryDelay) {
                                        try {
                                            currentTask.setLastRunTime(now);
                                            int result=currentTask.DoWork();

                                            // Result 0 resets the delay and counts a retry toward
                                            // isTimeout; 2 moves the task to the tail of its level
                                            // so others there get a turn; 3 resets the delay after
                                            // the loop; any other result grows it by half: 40, 60,
                                            // 90, 135, 202, 303, then capped at 320.
                                            if(result==0) {
                                                this.retryDelay=40;
                                                currentTask.setRetryCount(currentTask.getRetryCount()+1);
                                            } else if(result==2) {
                                                if(currentTask.GetGrandParent()!=null) {
                                                    ((LinkedList)currentTask.GetParent()).remove(currentTask);
                                                    ((LinkedList)currentTask.GetParent()).addLast(currentTask);
                                                }
                                            } else if(result==3) {
                                                sleepLong=true;
                                            } else {
                                                this.retryDelay=this.retryDelay*3/2;
                                                if(this.retryDelay>320) {
                                                    this.retryDelay=320;
                                                }
                                            }
                                        } catch (Exception e) {
                                            // An exception marks the task finished, so the next
                                            // pass removes it.
                                            e.printStackTrace();
                                            currentTask.setFinishFlag(true);
                                        }
                                    } else {
                                        Thread.sleep(80);
                                    }
                                } else {
                                    // Callbacks fire only for unfinished tasks, and cancellation
                                    // takes precedence over timeout.
                                    if(!currentTask.hasFinish()) {
                                        if(currentTask.IsCancelled()) {
                                            currentTask.onTaskCanceled();
                                        } else if(currentTask.isTimeout(now)) {
                                            currentTask.onTaskTimeout();
                                        }
                                    }

                                    // Removal goes through the owning queue so its indexes and
                                    // sleep sets are cleaned as well.
                                    if(currentTask.GetGrandParent()!=null) {
                                        ((PriorityTaskQueue)currentTask.GetGrandParent()).removeTask(currentTask);
                                    }

                                    currentTask.dispose();
                                }
                            }

                            if(sleepLong) {
                                this.retryDelay=40;
                            }
                        }
                    } else {
                        // Sleeps 80 ms when no queue returned a task; the outer else does the same
                        // when the 300 limit holds fetching back.
                        Thread.sleep(80);
                    }
                } else {
                    Thread.sleep(80);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Unlocks only when an exception left the lock held after the wait.
                if(this.lock.getHoldCount()>0) {
                    this.lock.unlock();
                }
            }
        }
        IMOApp.getDelayedTaskQueue().setListener(null);
    }
}
