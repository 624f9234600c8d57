/*
 * Holds one notification: an int notify type and the GetTaskResult it carries, both set by the
 * constructor and replaceable through setters without any checks.
 */
package com.elretor.templus.mod;

public class GetResponse {
	
	private int notifyType;
	private GetTaskResult taskResult;

	public int getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(int notifyType) {
		this.notifyType = notifyType;
	}

	public GetTaskResult getTaskResult() {
		return taskResult;
	}

	public void setTaskResult(GetTaskResult taskResult) {
		this.taskResult = taskResult;
	}

	public GetResponse(int notifyType, GetTaskResult taskResult) {
		super();
		this.notifyType = notifyType;
		this.taskResult = taskResult;
	}

}
