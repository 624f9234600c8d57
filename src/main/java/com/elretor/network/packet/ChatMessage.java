/*
 * Plain holder for one chat message: sender cid and uid, time, message id and text, set one by one
 * and read back by getters; time has no getter and shows only in toString.
 */
package com.elretor.network.packet;

public class ChatMessage {
	private int fromCid;
	private int fromUid;
	private int time;
	private int msgId;
	private String msg;

	// ---------------------- Public methods ----------------------
	public void setFromCid(int fromCid) {
		this.fromCid = fromCid;
	}

	public int getFromCid() {
		return fromCid;
	}

	public void setFromUid(int fromUid) {
		this.fromUid = fromUid;
	}

	public int getFromUid() {
		return fromUid;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	@Override
	public String toString() {
		// Each value is followed directly by the next label, with no separator between them.
		return "fromcid: " + fromCid + "fromuid: " + fromUid + "time: " + time
				+ "msgid: " + msgId + "msg: " + msg;
	}
}
