/*
 * Result of a task operation: task id, request id, the affected TaskInfo and an error number, held
 * in plain fields.
 */
package com.elretor.templus.mod;

import com.elretor.templus.entity.TaskInfo;

public class OperationTaskResult {
	
	private String taskId;
	private long reqId;
	private TaskInfo taskInfo;
	/**
	 * Defaults to -1, so an error number that was never set reads -1, not 0.
	 */
	private int errNum = -1;

	public int getErrNum() {
		return errNum;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}

	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public long getReqId() {
		return reqId;
	}

	public void setReqId(long reqId) {
		this.reqId = reqId;
	}

}
