/*
 * Runs a local search for a key string over contacts and over QGroup and session records. The
 * search runs on its own thread, and the result list is published through evt_onDoSearchLocal. A
 * static two-slot list merges overlapping requests. Slot 0 holds the current or pending search and
 * slot 1 holds only the newest search waiting behind it. taskCheck places a new search in one of
 * those slots. DoWork marks the head as started and spawns the search thread. When the thread
 * finishes, it drops the head and puts any waiting search on the engine's task queue.
 */
package com.elretor.base.Task;

import com.elretor.base.CEngine;

import com.elretor.base.CBaseTask;
import com.elretor.global.AppService;
import com.elretor.global.IMOApp;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeUtils;
import com.elretor.util.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class CTaskSearchLocal extends CBaseTask {

    public static final long DO_DELAY = 500;
    public static final int OP_MAX = 5;
    public static final int OP_USER = 1;
    public static final int OP_GROUP = 2;
    private static final String TAG = "CTaskSearchLocal";
    /**
     * Shared by all instances and guarded by its own monitor. Since taskCheck either clears it or
     * replaces index 1, it holds at most two tasks.
     */
    private static List<CTaskSearchLocal> taskAppend = new ArrayList<>(2);
    /**
     * 0 until DoWork marks this task as the started head, then 1. taskCheck reads it to decide
     * whether to overwrite or queue.
     */
    private int state;
    /**
     * Sized by OP_MAX. Single mode fills it flat; otherwise it holds one sub-list per option bit.
     */
    private ArrayList<Object> result = new ArrayList<>(OP_MAX);
    private String key;
    private int Options;
    private boolean isSignle;

    public CTaskSearchLocal(String key, final int Ops, boolean isSingle) {
        this.Options = Ops;
        this.key = key;
        this.isSignle = isSingle;
    }

    /**
     * Returns true when the new task became the head because no search had started; it then
     * replaces any unstarted head. Returns false when a search is running, in which case the task
     * is parked in slot 1.
     */
    public boolean taskCheck(CTaskSearchLocal task) {
        LogFactory.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~entry taskCheck");
        synchronized (taskAppend) {
            LogFactory.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~entry taskCheck  taskAppend size =" + taskAppend.size());
            // Only the newest not-yet-started search survives; earlier unstarted ones are dropped.
            if (taskAppend.size() == 0 || taskAppend.get(0).state == 0) {
                LogFactory.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~entry taskCheck search not start yet overlay!!!");
                taskAppend.clear();
                taskAppend.add(0, task);
                return true;
            } else {
                LogFactory.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~entry taskCheck search started add the new search at the end");
                if (taskAppend.get(0).state != 0) {
                    // Replacing slot 1 keeps only the latest waiting search; any older waiting one
                    // is discarded.
                    if (taskAppend.size() > 1) {
                        taskAppend.remove(1);
                    }
                    taskAppend.add(1, task);
                }
                return false;
            }
        }
    }

    /**
     * Returns the position of the highest set bit. OP_USER 1 gives 0, OP_GROUP 2 gives 1, and 4
     * gives 2; 0 also gives 0.
     */
    public static int getIndexOfResult(int Option) {
        int i = 0;
        while ((Option >>= 1) > 0) {
            ++i;
        }
        return i;
    }

    @Override
    public int DoWork() {
        LogFactory.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~entry DoWork key =" + key + ", Options = " + Options);

        // Marking the head started under the lock makes later taskCheck calls queue behind it
        // instead of replacing it.
        synchronized (taskAppend) {
            if (taskAppend.size() > 0) {
                taskAppend.get(0).state = 1;
            }
        }

        // The task finishes at once; results come later from the thread through the event.
        new ThreadSearch(this).start();
        setFinishFlag(true);
        return 0;
    }

    private class ThreadSearch extends Thread {

        CTaskSearchLocal search;

        ThreadSearch(CTaskSearchLocal s) {
            search = s;
        }

        @Override
        public void run() {
            super.run();
            LogFactory.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~ Searching thread running!!! key = " + search.key + ", Options =" + search.Options);

            if ((search.Options & OP_USER) == OP_USER) {
                if (search.isSignle) {
                    search.result.addAll(IMOApp.imoStorage.getContactsByKey(search.key));
                } else {
                    // The whole contact list becomes one element at index 0.
                    search.result.add(getIndexOfResult(OP_USER), IMOApp.imoStorage.getContactsByKey(search.key));
                }

            }
            if ((search.Options & OP_GROUP) == OP_GROUP) {
                try {
                    // Each storage search is given 100. Session nodes are inserted ahead of the
                    // QGroup nodes.
                    List<CShowNode> listNodes = CShowNodeUtils.buildQGroupInfoDbItemData(IMOApp.imoStorage.QGroupSearch(search.key, 100),
                            CShowNode.eNodeType.eQGroup);
                    listNodes.addAll(0, CShowNodeUtils.buildSessionInfoDtoData(IMOApp.imoStorage.SessionSearch(search.key, 100),
                            CShowNode.eNodeType.eSession));
                    if (search.isSignle) {
                        search.result.addAll(listNodes);
                    } else {
                        // Pads with empty lists so index 1 exists when the user search was
                        // skipped. For Options 2, one empty list fills index 0 and the groups go
                        // to index 1.
                        while (search.result.size() < getIndexOfResult(OP_GROUP)) {
                            search.result.add(new ArrayList<Object>());
                        }
                        search.result.add(getIndexOfResult(OP_GROUP), listNodes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            CLogicEvtContainer.GetInst().evt_onDoSearchLocal.invoke(search.GetTaskId(), search.result);
            synchronized (taskAppend) {
                LogFactory.d(TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~Searching thread running, to check if there is another search to excute taskAppend size =" + taskAppend.size());
                // The finished head is removed, and a waiting search in slot 1 moves to index 0
                // and is queued for execution.
                taskAppend.remove(0);
                if (taskAppend.size() > 0) {
                    CEngine.getTaskQueue().PutTask(taskAppend.get(0), false, 3);
                    AppService.getService().NotifyNewData();
                }
            }
        }
    }

}
