/*
 * Holds tasks in five priority lists, with level 4 served first, plus two sets for tasks that have
 * yielded, and indexes every queued task by id and by guid. putTask puts a task in a list and
 * records this queue as its grandparent. A task that yields moves to a sleep set but keeps its
 * list as parent, so wakeTask can reinsert it at the head of that same list. Fetching only reads
 * list heads; a task leaves its list through removeTask or a sleep move. The monitor on this
 * object guards the lists and maps.
 */
package com.elretor.task;

import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PriorityTaskQueue {
    /**
     * TaskQueueManager stores the queue id here and later uses it as the key to drop the queue
     * from its map.
     */
    private long timestamp;
    /**
     * Volatile because TaskQueueManager reads it without taking this queue's monitor.
     */
    private volatile boolean paused;
    /**
     * How many tasks fetchTasks may return per call; the default of 1 makes it return only the
     * single head task.
     */
    private int threshold;
    private ArrayList levelQueues;
    /**
     * Tasks that yielded with sleep level 1; getRunningCount reports only this set's size, and
     * tasks with any other sleep level go to sleepQueue.
     */
    private Set sleepQueueLevel1;
    private Set sleepQueue;
    private Map tasksById;
    private Map tasksByGuid;
    private Wakeable listener;

    public PriorityTaskQueue() {
        this.paused=false;
        this.threshold=1;
        this.levelQueues=new ArrayList();
        this.sleepQueueLevel1=Collections.synchronizedSet(new HashSet());
        this.sleepQueue=Collections.synchronizedSet(new HashSet());
        this.tasksById=new HashMap();
        this.tasksByGuid=new HashMap();
        this.listener=null;
        this.timestamp=0;

        for(int i=0; i<=4; ++ i) {
            this.levelQueues.add(new LinkedList<BaseTask>());
        }
    }

    public void setListener(Wakeable listener) {
        this.listener=listener;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp=timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(boolean paused) {
        this.paused=paused;
    }

    public void setThreshold(int threshold) {
        this.threshold=threshold;
    }

    /**
     * True when the level-4 list is non-empty; the size test always passes once the constructor
     * has added the five lists.
     */
    public boolean hasHighPriorityTasks() {
        return this.levelQueues.size() > 0?((List)this.levelQueues.get(4)).size()>0:false;
    }

    /**
     * Checks only the five lists, so tasks sitting in the sleep sets do not stop the queue from
     * counting as idle.
     */
    public boolean isIdle() {
        synchronized(this) {
            if(this.levelQueues.isEmpty()){
                return true;
            }

            for(int i=0; i<this.levelQueues.size(); ++ i) {
                if(!((List)this.levelQueues.get(4-i)).isEmpty()) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * position true appends to the tail of the level list, and false puts the task at the head so
     * it runs next in that level. A priority outside 0 to 4 is logged and the task is dropped.
     */
    public void putTask(BaseTask task, boolean position, int priority) {
        if(priority<=4 && priority>=0) {
            task.setLevel(priority);
            synchronized(this) {
                List queue=(List)this.levelQueues.get(priority);
                if(null==queue){
                    AppLog.logError("CPriorityTaskQueue","null task queue");
                }

                // A task whose guid is already indexed is logged and not queued, though its level
                // was already set above; a null guid skips this check.
                if(task.getTaskGuid() != null && this.tasksByGuid.containsKey(task.getTaskGuid())){
                    AppLog.logError("CPriorityTaskQueue", "TaskGuid duplicated:" + task.getTaskGuid());
                } else {
                    // Parent and grandparent let the task find its list and this queue later, for
                    // removal, yielding and waking.
                    task.SetParent(queue);
                    task.SetGrandParent(this);
                    if(position) {
                        queue.add(task);
                    } else {
                        queue.add(0, task);
                    }

                    this.tasksById.put(Integer.valueOf(task.GetTaskId()), task);
                    this.tasksByGuid.put(task.getTaskGuid(), task);
                }
            }
        } else {
            AppLog.logError("CPriorityTaskQueue","PutTask, error level" + priority);
        }
    }

    /**
     * Caller must hold this monitor. Drops the task from its list, both indexes and both sleep
     * sets, so it covers both queued and sleeping tasks. A sleeping task is no longer in its list,
     * so that remove fails, is logged, and leaves the parent set.
     */
    private void removeTaskLocked(BaseTask task) {
        List parent=(List) task.GetParent();
        if(null!=parent) {
            if(!parent.remove(task)){
                AppLog.logError("CPriorityTaskQueue","RemoveTask_NoLock, remove task fail");
            }else {
                task.SetParent(null);
            }
        }

        this.tasksById.remove(Integer.valueOf(task.GetTaskId()));
        if(task.getTaskGuid() != null){
            this.tasksByGuid.remove(task.getTaskGuid());
        }
        this.sleepQueueLevel1.remove(task);
        this.sleepQueue.remove(task);

    }

    public void removeTask(BaseTask task) {
        synchronized(this) {
            this.removeTaskLocked(task);
        }
    }

    /**
     * The parent link is left set here; moveToRunningQueue relies on it to put the task back in
     * the same level list.
     */
    public void moveToSleepQueue(BaseTask task) {
        synchronized(this) {
            List parent=(List) task.GetParent();
            if(null!=parent){
                if(!parent.remove(task)){
                    AppLog.logError("CPriorityTaskQueue","MoveToSleepQueue, remove task fail");
                }
            }

            if(task.getSleepLevel()==1) {
                this.sleepQueueLevel1.add(task);
            } else {
                this.sleepQueue.add(task);
            }

        }
    }

    /**
     * Does nothing unless the task is in timeLine. A woken task goes to the head of its old list,
     * ahead of tasks that kept waiting.
     */
    private void moveToRunningQueue(Set timeLine, BaseTask task) {
        if(timeLine.contains(task)) {
            List parent=(List)task.GetParent();
            if(null!=parent) {
                parent.add(0, task);
            }else {
                AppLog.logError("CPriorityTaskQueue","MoveToRunningQueue, parent is null");
            }
            timeLine.remove(task);
        }
    }

    /**
     * Both sets are tried because the sleep level is not rechecked here; the listener is signalled
     * after this synchronized block ends.
     */
    public void wakeTask(BaseTask task) {
        synchronized(this) {
            this.moveToRunningQueue(this.sleepQueueLevel1, task);
            this.moveToRunningQueue(this.sleepQueue, task);
        }

        this.notifyListener();
    }

    public int getRunningCount() {
        synchronized(this) {
            return this.sleepQueueLevel1.size();
        }
    }

    /**
     * Takes no lock itself, because checkAllTimeouts calls it under this monitor. Timeout is
     * tested before cancellation, so a task that is both gets only onTaskTimeout.
     */
    public void checkTimeouts(Set timeLine, long now) {
        if(timeLine.size()>0) {
            Iterator iterator=timeLine.iterator();
            List finished=new ArrayList();

            while(iterator.hasNext()) {
                BaseTask task=(BaseTask)iterator.next();
                if(task.isTimeout(now)) {
                    task.onTaskTimeout();
                    task.dispose();
                    this.tasksById.remove(Integer.valueOf(task.GetTaskId()));
                    if(task.getTaskGuid() != null) {
                        this.tasksByGuid.remove(task.getTaskGuid());
                    }

                    iterator.remove();
                } else if(task.IsCancelled()) {
                    task.onTaskCanceled();
                    task.dispose();
                    this.tasksById.remove(Integer.valueOf(task.GetTaskId()));
                    if(task.getTaskGuid() != null) {
                        this.tasksByGuid.remove(task.getTaskGuid());
                    }

                    iterator.remove();
                } else if(task.hasFinish()) {
                    finished.add(task);
                }
            }

            for(int i=0; i<finished.size(); ++ i) {
                this.wakeTask((BaseTask)finished.get(i));
            }
        }

    }

    public void checkAllTimeouts(long now) {
        synchronized(this) {
            this.checkTimeouts(this.sleepQueueLevel1, now);
            this.checkTimeouts(this.sleepQueue, now);
        }
    }

    /**
     * Only flags the task and wakes it, so a worker or sweep that next sees the cancel flag ends
     * and removes it. An unknown id is ignored.
     */
    public void cancelTask(int taskId) {
        synchronized(this) {
            BaseTask task=(BaseTask)this.tasksById.get(Integer.valueOf(taskId));
            if(task!=null){
                task.SetCancelFlag(true);
                this.wakeTask(task);
            }

        }
    }

    public boolean hasTask(String taskGuid) {
        BaseTask task=this.getTaskByGuid(taskGuid);
        return task!=null && !task.IsCancelled() && !task.hasFinish();
    }

    public BaseTask getTaskByGuid(String taskGuid) {
        synchronized(this) {
            return (BaseTask)this.tasksByGuid.get(taskGuid);
        }
    }

    /**
     * Returns the head of the highest non-empty level without removing it, or null when all five
     * lists are empty.
     */
    public BaseTask peekNextTask() {
        synchronized(this) {
            for(int i=0; i<this.levelQueues.size(); ++ i) {
                if(!((List)this.levelQueues.get(4-i)).isEmpty()) {
                    return (BaseTask)((List)this.levelQueues.get(4-i)).get(0);
                }
            }

            return null;
        }
    }

    /**
     * With threshold 1 this returns at most the one peekNextTask head, whatever maxCount is.
     * Otherwise a maxCount of 0 or less becomes threshold; tasks are only read, never removed.
     */
    public int fetchTasks(List tasks, int maxCount) {
        int doneCount=0;
        if(tasks!=null) {
            if(maxCount<=0) {
                maxCount=this.threshold;
            }
            if(this.threshold!=1) {
                synchronized(this) {
                    // A threshold above 5 first takes up to maxCount-5 tasks from level 4.
                    // Example: threshold 8 and maxCount 0 give maxCount 8; with four level-4 tasks
                    // and one in each other level, this takes three, then adds heads of levels 3
                    // to 0 below, returning 7.
                    if(this.threshold> this.levelQueues.size()) {
                        for(doneCount=0; doneCount < ((List)this.levelQueues.get(4)).size() && doneCount < maxCount-this.levelQueues.size(); ++ doneCount) {
                            tasks.add(((List)this.levelQueues.get(4)).get(doneCount));
                        }
                    }

                    for(int queueIndex=0; queueIndex < this.levelQueues.size(); ++ queueIndex) {
                        // Level 4 is skipped when the loop above already took from it, so its head
                        // is not added twice.
                        if(!(queueIndex==0 && doneCount>0) && !((List)this.levelQueues.get(4-queueIndex)).isEmpty()) {
                            tasks.add(((List)this.levelQueues.get(4-queueIndex)).get(0));
                            ++ doneCount;
                            if(doneCount>=maxCount) {
                                return doneCount;
                            }
                        }
                    }

                    return doneCount;
                }
            }
            BaseTask task=this.peekNextTask();

            if(task!=null) {
                tasks.add(task);
                doneCount=1;
            }
        }

        return doneCount;
    }

    /**
     * Flags every task as timed out and also wakes sleeping ones. The sets are copied first
     * because Wakeup on a RetryableTask calls wakeTask, which removes the task from the set being
     * iterated.
     */
    public void markAllTimedOut() {
        synchronized(this) {
            for(int i=0; i<this.levelQueues.size(); ++ i) {
                if(this.levelQueues.get(i)!= null) {
                    Iterator iterator=((List)this.levelQueues.get(i)).iterator();

                    while(iterator.hasNext()) {
                        BaseTask task=(BaseTask)iterator.next();
                        task.setTimeOutFlag(true);
                    }
                }
            }

            Iterator task1=(new HashSet(this.sleepQueueLevel1)).iterator();

            BaseTask task2;
            while(task1.hasNext()) {
                task2=(BaseTask)task1.next();
                task2.setTimeOutFlag(true);
                task2.Wakeup();
            }

            task1=(new HashSet(this.sleepQueue)).iterator();

            while(task1.hasNext()) {
                task2=(BaseTask)task1.next();
                task2.setTimeOutFlag(true);
                task2.Wakeup();
            }

        }
    }

    /**
     * Fires onTaskTimeout and dispose for every listed and sleeping task, then empties the lists,
     * sets and indexes; removeIdleQueues calls this before dropping a queue.
     */
    public void clearAll() {
        synchronized(this) {
            int i;
            Iterator it;
            BaseTask task;
            for(i=0; i<this.levelQueues.size(); ++ i) {
                if(this.levelQueues.get(i)!= null) {
                    it=((List)this.levelQueues.get(i)).iterator();

                    while(it.hasNext()) {
                        task=(BaseTask)it.next();
                        task.onTaskTimeout();
                        task.dispose();
                    }
                }

                ((List)this.levelQueues.get(i)).clear();
            }

            it=this.sleepQueueLevel1.iterator();

            while(it.hasNext()) {
                task=(BaseTask)it.next();
                task.onTaskTimeout();
                task.dispose();
            }

            this.sleepQueueLevel1.clear();
            it=this.sleepQueue.iterator();

            while(it.hasNext()) {
                task=(BaseTask)it.next();
                task.onTaskTimeout();
                task.dispose();
            }

            this.sleepQueue.clear();
            this.tasksById.clear();
            this.tasksByGuid.clear();
        }
    }

    private void notifyListener() {
        if(this.listener!=null) {
            this.listener.signal();
        }
    }
}
