/*
 * Plain holder for a task's web id, name, message, receivers and client id.
 */
package com.elretor.templus.entity;

public class TaskParams {
	public String webTaskId;
	public String taskName;
  	public String taskMsg;
 	public String receivers;
 	public int clientTaskId;
}
