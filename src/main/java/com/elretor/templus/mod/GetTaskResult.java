/*
 * Base result of a task request: task id, request id, protocol string and error number, all read
 * and written through plain accessors.
 */
package com.elretor.templus.mod;

public class GetTaskResult {
	
	private String taskId;
	private long reqId;
	private String protocol;
	/**
	 * Starts at -1, so a result whose error number was never set reads -1 rather than 0.
	 */
	private int errNum = -1;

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

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public int getErrNum() {
		return errNum;
	}

	public void setErrNum(int errNum) {
		this.errNum = errNum;
	}
	
}
