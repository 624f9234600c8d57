/*
 * Holds an acknowledgement's three values: one id field used as either a user id or a group id, a
 * record id and a transaction id, with getters, setters and a one-line text form.
 */
package com.elretor.common.newclass;

public class NewMessageAck {
	public NewMessageAck(int uidOrGroupid, long recordId, int transid)
	{
		this.uidOrGroupid = uidOrGroupid;
		this.recordId = recordId;
		this.transid = transid;
		
	}
	private int uidOrGroupid;
	private long recordId;
	private int transid;
	
	public int getUid() {
		return uidOrGroupid;
	}
	public void setUid(int uid) {
		this.uidOrGroupid = uid;
	}
	/**
	 * Reads the same field as getUid, so its meaning depends on how the caller filled it.
	 */
	public int getGroupid() {
		return uidOrGroupid;
	}
	public void setGroupid(int groupid) {
		this.uidOrGroupid = groupid;
	}
	public long getRecordid() {
		return recordId;
	}
	public void setRecordid(long recordid) {
		this.recordId = recordid;
	}
	public void setTransid(int transid)
	{
		this.transid = transid;
	}
	public int getTransid()
	{
		return this.transid ;
	}
	public String toString()
	{
		return "uidOrGroupid: " + uidOrGroupid + " recordId: " + recordId + " transid: " + transid;
	}

}
