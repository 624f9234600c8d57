/*
 * Contract for sending one Task to the server under a timeout and telling a listener of success,
 * of failure with the server's reply item, or of a timeout.
 */
package com.elretor.templus.base;

import com.elretor.templus.task.Task;
import com.elretor.templus.task.TaskItem;

public interface WorkTask {

    public void setTask(Task task);
    public void setListener(WorkTaskListener listener);
    public void setTimeout(int millisecond);
    public void execute();
    
    public interface WorkTaskListener {
        public void onSuccess(Task task);
        public void onFailed(Task task,TaskItem result);
        public void onTimeOut(Task task);
    }
}
