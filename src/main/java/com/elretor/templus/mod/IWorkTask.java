/*
 * Contract for creating a work task: set the TaskInfo, a timeout and a listener, then call
 * creater; the listener reports success, timeout or failure with a TaskCreaterResult.
 */
package com.elretor.templus.mod;

import com.elretor.templus.entity.TaskCreaterResult;
import com.elretor.templus.entity.TaskInfo;

public interface IWorkTask {
	
	public void setTaskInfo(TaskInfo taskInfo);
	
	public void setTimeOut(int outTime);
	
	public void setOnWorkTaskCreaterListener(OnWorkTaskCreaterListener listener);
	
	public void creater();
	
	public interface OnWorkTaskCreaterListener {
		public void onSuccess(TaskInfo taskInfo);
		public void onTimeOut(TaskInfo taskInfo);
		public void onFailed(TaskInfo taskInfo, TaskCreaterResult result);
	}

}
