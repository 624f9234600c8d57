/*
 * Extends GetTaskResult with a single int taskAuth value.
 */
package com.elretor.templus.mod;

public class GetTaskAuthResult extends GetTaskResult {
	
	private int taskAuth;

	public int getTaskAuth() {
		return taskAuth;
	}

	public void setTaskAuth(int taskAuth) {
		this.taskAuth = taskAuth;
	}

}
