/*
 * Plain mutable holder for one offline external invitation: sender cid and uid, message text, time
 * and message id. Each is set field by field and shown by toString.
 */
package com.elretor.network.packages;

public class OfflineExternalInvitionInItem {

	private int fromcid;
	private int fromuid;
	private String msg;
	private int time;
	private int msgid;


	public void setFromCid(int fromCid) {
		this.fromcid = fromCid;
	}
	
	public int getFromCid() {
		return fromcid;
	}
	
	public void setFromUid(int fromuid) {
		this.fromuid = fromuid;
	}
	
	public int getFromuid() {
		return fromuid;
	}
	
	public void setTime(int time) {
		this.time = time;
	}
	
	public int getTime() {
		return time;
	}
	
	public int getMsgId() {
		return msgid;
	}
	
	public void setMsgId(int msgid)
	{
		this.msgid = msgid;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public String toString()
	{
		// Labels are joined to values with no separator, e.g. fromcid 5 and fromuid 7 give
		// "fromcid: 5fromuid: 7...".
		return "fromcid: "+fromcid+"fromuid: "+fromuid+"time: "+time+"msgid: "+msgid+"msg: "+msg;
	}
}
