/*
 * Extends MessageInfo with the uid and cid of the original sender and of the actual sender, plus a
 * client task id and a target id.
 */
package com.elretor.templus.entity;

import com.elretor.message.model.MessageInfo;

public class TMessageInfo extends MessageInfo{
	private int fromUid;
	private int fromCid;
	private long clientTaskId;
	private int targetId;
	private int sendUid;
	private int sendCid;
	private static final long serialVersionUID = 100000L;
	public int getFromUid() {
		return fromUid;
	}
	public void setFromUid(int fromUid) {
		this.fromUid = fromUid;
	}
	public int getFromCid() {
		return fromCid;
	}
	public void setFromCid(int fromCid) {
		this.fromCid = fromCid;
	}
	public long getClientTaskId() {
		return clientTaskId;
	}
	public void setClientTaskId(long clientTaskId) {
		this.clientTaskId = clientTaskId;
	}
	public int getTargetId() {
		return targetId;
	}
	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
	public int getSendUid() {
		// A zero sendUid means no separate sender was set, so fromUid is reported instead;
		// getSendCid falls back to fromCid the same way.
		return sendUid==0?fromUid:sendUid;
	}
	public void setSendUid(int sendUid) {
		this.sendUid = sendUid;
	}
	public int getSendCid() {
		return sendCid==0?fromCid:sendCid;
	}
	public void setSendCid(int sendCid) {
		this.sendCid = sendCid;
	}
}
