/*
 * Extends GetTaskResult with the values held for a task creation attempt: the client task id, gid,
 * request id, an error message and the resulting TaskInfo. Each is a plain field with a getter and
 * setter.
 */
package com.elretor.templus.entity;

import com.elretor.templus.mod.GetTaskResult;

public class TaskCreaterResult extends GetTaskResult{
	private long clientTaskId;
	private int gid;
	private String errMsg;
	private int taskReqId;
	private  TaskInfo taskInfo;
	public int getTaskReqId() {
		return taskReqId;
	}
	public void setTaskReqId(int taskReqId) {
		this.taskReqId = taskReqId;
	}
	public long getClientTaskId() {
		return clientTaskId;
	}
	public void setClientTaskId(long clientTaskId) {
		this.clientTaskId = clientTaskId;
	}
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}
	public TaskInfo getTaskInfo() {
		return taskInfo;
	}
	
	
}
