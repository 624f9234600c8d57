/*
 * Extends GetTaskResult with the requesting cid and uid and a set of task counters: all tasks,
 * dead, dead today and normal. Every field is a plain int that defaults to 0, and nothing here
 * checks that the counters add up to allTaskCount.
 */
package com.elretor.templus.mod;

public class GetTaskStatusResult extends GetTaskResult {
	
	private int requestCid;
	private int requestUid;
	private int allTaskCount;
	private int deadCount;
	private int todayDeadCount;
	private int normalCount;
	
	public int getRequestCid() {
		return requestCid;
	}
	public void setRequestCid(int requestCid) {
		this.requestCid = requestCid;
	}
	public int getRequestUid() {
		return requestUid;
	}
	public void setRequestUid(int requestUid) {
		this.requestUid = requestUid;
	}
	public int getAllTaskCount() {
		return allTaskCount;
	}
	public void setAllTaskCount(int allTaskCount) {
		this.allTaskCount = allTaskCount;
	}
	public int getDeadCount() {
		return deadCount;
	}
	public void setDeadCount(int deadCount) {
		this.deadCount = deadCount;
	}
	public int getTodayDeadCount() {
		return todayDeadCount;
	}
	public void setTodayDeadCount(int todayDeadCount) {
		this.todayDeadCount = todayDeadCount;
	}
	public int getNormalCount() {
		return normalCount;
	}
	public void setNormalCount(int normalCount) {
		this.normalCount = normalCount;
	}
	
}
