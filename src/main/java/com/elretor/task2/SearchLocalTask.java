/*
 * Searches local contacts and sessions or qgroups on a background thread and reports the results
 * through searchLocalResultEvent. A static queue shared by all instances holds at most two
 * searches, the head and one waiting successor, which enqueue manages. DoWork marks the head as
 * started, starts SearchThread and finishes at once. When the thread ends it removes its own task
 * from the queue and submits the next waiting one to the network task queue.
 */
package com.elretor.task2;

import com.elretor.global.IMOApp;
import com.elretor.task.BaseTask;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNodeFactory;
import com.elretor.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class SearchLocalTask extends BaseTask{
    private static final  String COMPONENT_NAME = "CTaskSearchLocal";
    /**
     * All access is synchronized on this list, by both the callers of enqueue and the search
     * threads.
     */
    private static  List taskQueue = new ArrayList(2);
    private int options;
    private String key;
    /**
     * 0 until DoWork marks the task as the started head, then 1; enqueue reads it to decide
     * whether it may replace the head.
     */
    private int searchState;
    /**
     * Set from keyChanged. When true, every result is added to one flat list; when false, each
     * category's list is stored at its own index.
     */
    private boolean append;
    private ArrayList results;
    public SearchLocalTask (String key, int options,boolean keyChanged){
        results = new ArrayList(5);
        this.options = options;
        this.key = key;
        append = keyChanged;
    }

    /**
     * If the head search has already started, the new task takes the waiting place right behind it and false
     * is returned. Otherwise the queue is cleared, dropping searches that never started, and the
     * task becomes the only entry, returning true.
     */
    public boolean enqueue(SearchLocalTask task){
        boolean isFirstTask;
        AppLog.logDebug(COMPONENT_NAME, (new StringBuilder("~~~~~~~~~~~~~~~~~~~~~~~~~~entry taskCheck")).toString());
        synchronized(taskQueue ){
            AppLog.logDebug(COMPONENT_NAME, (new StringBuilder("~~~~~~~~~~~~~~~~~~~~~~~~~~~entry taskCheck  taskAppend size =")).append(taskQueue.size()).toString());    
            if(taskQueue.size() != 0 && ((SearchLocalTask)taskQueue.get(0)).searchState != 0){
                AppLog.logDebug(COMPONENT_NAME, (new StringBuilder("~~~~~~~~~~~~~~~~~~~~~~~~~~~entry taskCheck search started add the new search at the end")).toString());
                if(((SearchLocalTask)taskQueue.get(0)).searchState != 0){
                    // A newer waiting search replaces the older one; for example, queue [A
                    // started, B] plus C becomes [A, C].
                    if(taskQueue.size() > 1)
                        taskQueue.remove(1);
                    taskQueue.add(1, task);
                }
                isFirstTask = false;
            }else{
                AppLog.logDebug(COMPONENT_NAME, (new StringBuilder("~~~~~~~~~~~~~~~~~~~~~~~~~~~entry taskCheck search not start yet overlay!!!")).toString());
                taskQueue.clear();
                taskQueue.add(0, task);
                isFirstTask = true;
            }
            return isFirstTask;
         }
    }
    
    /**
     * Returns the floor of the base-2 logarithm for positive input, e.g. 1 gives 0, 2 gives 1 and
     * 8 gives 3; zero and negative input give 0.
     */
    public static int log2(int i ){
        int j=0;
        
        do{
            i >>= 1;
            ++j;
        }while(i>0);
        
        return --j;
    }


    @Override
    public int DoWork() {
        AppLog.logDebug(COMPONENT_NAME,"~~~~~~~~~~~~~~~~~~~~~~~~~~~entry DoWork key ="+key+ ", Options = "+ options);
        synchronized(taskQueue){
            // Marks whatever task heads the queue as started, which need not be this instance.
            if(taskQueue.size() > 0)
                ((SearchLocalTask)taskQueue.get(0)).searchState = 1;            
        }
        (new SearchThread(this)).start();
        // The task counts as finished as soon as the thread starts; results are delivered later
        // from that thread.
        setFinishFlag(true);
        return 0;
    }

    private class SearchThread extends Thread{
        SearchLocalTask task;
       SearchThread(SearchLocalTask searchlocaltask){
          this.task = searchlocaltask;
       }

       @Override
       public void run(){
            super.run();
            AppLog.logDebug("CTaskSearchLocal", (new StringBuilder("~~~~~~~~~~~~~~~~~~~~~~~~~~~ Searching thread running!!! key = ")).append(task.key).append(", Options =").append(task.options).toString());
              // Bit 1 of options selects the contact search and bit 2 the session and qgroup
              // search.
              if((task.options & 1) == 1) {
                 if(task.append){
                     task.results.addAll(IMOApp.imoStorage.searchContacts(task.key));
                }else 
                    task.results.add(SearchLocalTask.log2(1), IMOApp.imoStorage.searchContacts(task.key));
              }
              if((task.options & 2) == 2 ){
                  try{
                    List qgroupNodeList=TreeNodeFactory.buildQGroupNodes(
                             IMOApp.imoStorage
                                     .findSessions(task.key, 100), TreeNode.NodeType.eQGroup);
                    List sessionNodeList=TreeNodeFactory.buildSessionNodes(IMOApp.imoStorage
                            .findSessionsLimited(task.key, 100), TreeNode.NodeType.eSession);
                    // Session nodes are placed before qgroup nodes in the combined list.
                    qgroupNodeList.addAll(0, sessionNodeList);
                    if(task.append){
                         task.results.addAll(qgroupNodeList);
                    }else {
                         // When contacts were not searched, an empty list fills index 0 so the
                         // group list lands at log2(2) = 1.
                         if(task.results.isEmpty())
                             task.results.add(new ArrayList());
                         task.results.add(SearchLocalTask.log2(2), qgroupNodeList);
                    }
                  }catch(Exception ex){
                      ex.printStackTrace();
                  }
              } 
              // The event is raised on the search thread, not on the thread that ran DoWork.
              CallbackRegistry.getInstance().searchLocalResultEvent.invoke(Integer.valueOf(task.GetTaskId()), task.results);
              synchronized(taskQueue){
                 AppLog.logDebug("CTaskSearchLocal", (new StringBuilder("~~~~~~~~~~~~~~~~~~~~~~~~~~~Searching thread running, to check if there is another search to excute taskAppend size =")).append(taskQueue.size()).toString());
                 // Drops the finished search if it is still queued, then hands the next waiting
                 // search, if any, to the network task queue.
                 if(taskQueue.remove(task) && taskQueue.size() > 0){
                    IMOApp.getNetworkTaskQueue().putTask((BaseTask)taskQueue.get(0), false, 3);
                    IMOApp.getInstance().pauseWork();
                 } 
              }
         }
    }

}
