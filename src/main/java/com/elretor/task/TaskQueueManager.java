/*
 * Keeps PriorityTaskQueues by id, ordered most recently touched first so that fetchFromQueues
 * serves that queue first. touchQueue creates a queue or moves it to the front and unpauses it.
 * pauseQueue only marks a queue, and removeIdleQueues later clears and drops queues that are both
 * paused and idle. The remaining methods apply one operation to each queue under this object's
 * monitor.
 */
package com.elretor.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TaskQueueManager {

    /**
     * This front-first order decides which queue fetchFromQueues and firstQueueHasTasks look at
     * first.
     */
    private ArrayList queues;
    /**
     * Keyed by the queue id, which each queue also stores as its timestamp.
     */
    private HashMap queuesById;
    private Wakeable listener;

    public TaskQueueManager() {
        this.queues=new ArrayList();
        this.queuesById=new HashMap();
        this.listener=null;
    }

    public PriorityTaskQueue findQueue(long queueId) {
        synchronized(this) {
            return this.lookupQueue(queueId);
        }
    }

    public void setListener(Wakeable listener) {
        this.listener=listener;
    }

    private PriorityTaskQueue lookupQueue(long queueId) {
        return (PriorityTaskQueue)this.queuesById.get(queueId);
    }

    /**
     * Takes no lock; getOrCreateQueueSync and touchQueue call it under this monitor. A new queue
     * copies the current listener, so queues made before setListener keep a null one.
     */
    public PriorityTaskQueue getOrCreateQueue(long queueId) {
        PriorityTaskQueue queue=this.lookupQueue(queueId);
        if(queue==null) {
            queue=new PriorityTaskQueue();
            queue.setListener(this.listener);
            queue.setTimestamp(queueId);
            this.queuesById.put(queueId, queue);
            this.queues.add(0, queue);
        }

        return queue;
    }

    public PriorityTaskQueue getOrCreateQueueSync(long queueId) {
        synchronized(this) {
            return this.getOrCreateQueue(queueId);
        }
    }

    /**
     * Only flags the queue, which stays in use until removeIdleQueues finds it idle; touchQueue
     * clears the flag.
     */
    public void pauseQueue(long queueId) {
        PriorityTaskQueue queue=this.findQueue(queueId);
        if(queue!=null) {
            queue.setPaused(true);
        }
    }

    /**
     * Collects first and removes afterwards, so the list is not changed while it is iterated.
     * isIdle ignores sleep sets, so clearAll still fires onTaskTimeout for a dropped queue's
     * sleeping tasks.
     */
    public void removeIdleQueues() {
        synchronized(this) {
            ArrayList removal=new ArrayList();

            Iterator itQueue;
            PriorityTaskQueue queue;
            for(itQueue=this.queues.iterator(); itQueue.hasNext(); ) {
                queue=(PriorityTaskQueue)itQueue.next();
                if(queue.isPaused() && queue.isIdle()) {
                    removal.add(queue);
                }
            }

            // The map entry is removed in the for update, after the body has cleared the queue and
            // taken it out of the list.
            for(itQueue=removal.iterator(); itQueue.hasNext(); this.queuesById.remove(Long.valueOf(queue.getTimestamp()))) {
                queue=(PriorityTaskQueue)itQueue.next();
                queue.clearAll();
                this.queues.remove(queue);
            }
        }
    }

    public PriorityTaskQueue touchQueue(long queueId) {
        synchronized(this) {
            PriorityTaskQueue queue=this.lookupQueue(queueId);
            if(queue==null) {
                queue=this.getOrCreateQueue(queueId);
            } else {
                this.queues.remove(queue);
                this.queues.add(0, queue);
                queue.setPaused(false);
            }
            return queue;
        }
    }

    /**
     * rest is maxCount less the running total. Example: maxCount 3 and one task from the first queue
     * leave rest 2; a second task makes done 2 and rest 1.
     */
    public int fetchFromQueues(List tasks, int maxCount) {
        synchronized(this) {
            int done=0;
            int rest=maxCount;

            for(int i=0; i < this.queues.size(); ++ i) {
                done+=((PriorityTaskQueue)this.queues.get(i)).fetchTasks(tasks, rest);
                if(maxCount>0) {
                    if(done>=maxCount) {
                        break;
                    }

                    rest=maxCount-done;
                }
            }
            return done;
        }
    }

    /**
     * Reads only the first queue, under the monitor.
     */
    public boolean firstQueueHasTasks() {
        // True only when that queue has a level-4 task.
        synchronized(this) {
            return !this.queues.isEmpty() && this.queues.get(0) !=null?((PriorityTaskQueue)this.queues.get(0)).hasHighPriorityTasks():false;
        }
    }



    /**
     * Sums each queue's sleep-level-1 count, not the tasks waiting in the lists.
     */
    public int countTasks() {
        synchronized(this) {
            int count=0;
            for(int i=0; i < this.queues.size(); ++ i) {
                count+=((PriorityTaskQueue)this.queues.get(i)).getRunningCount();
            }
            return count;
        }
    }

    /**
     * Having no queues counts as idle.
     */
    public boolean allQueuesIdle() {
        synchronized(this) {
            if(this.queues.isEmpty()){
                return true;
            }else {
                for(int i=0; i < this.queues.size(); ++ i) {
                    if(!((PriorityTaskQueue)this.queues.get(i)).isIdle()) {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    public void markAllTimedOut() {
        synchronized(this) {
            for(int i=0; i < this.queues.size(); ++ i) {
                ((PriorityTaskQueue)this.queues.get(i)).markAllTimedOut();
            }
        }
    }

    public void checkTimeouts(long now) {
        synchronized(this) {
            if(!this.queues.isEmpty()) {
                for(int i=0; i < this.queues.size(); ++ i) {
                    ((PriorityTaskQueue)this.queues.get(i)).checkAllTimeouts(now);
                }
            }

        }
    }

    /** The chat with this key is open: its queue runs first. */
    public PriorityTaskQueue enterChat(long chatKey) {
        return touchQueue(chatKey);
    }

    /** The chat with this key was closed: its queue is paused and dropped once idle. */
    public void leaveChat(long chatKey) {
        pauseQueue(chatKey);
    }

    /** The group chat with this key is open (GroupInfoLoadTask): its queue runs first, as enterChat. */
    public void removeTask(long queueId) {
        touchQueue(queueId);
    }
}
