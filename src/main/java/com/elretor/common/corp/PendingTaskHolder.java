/*
 * Pairs a PendingRequestManager with a cancelled flag, both set and read through plain accessors;
 * the flags start as false.
 */
package com.elretor.common.corp;

public class PendingTaskHolder {
	
    private boolean cancelled = false;
    private boolean finished = false;
    private PendingRequestManager task ;
    
    public boolean isCancelled() {
		return cancelled;
	}
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
	
	public PendingRequestManager getTask() {
		return task;
	}
	public void setTask(PendingRequestManager task) {
		this.task = task;
	}
	
    
}
