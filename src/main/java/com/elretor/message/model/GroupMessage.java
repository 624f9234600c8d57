package com.elretor.message.model;

/**
 * One message of a group or session message sync packet: server sequence, message type, sender,
 * group, server time (seconds) and the message text.
 */
public class GroupMessage {

	private long seq;
	private int msgType;
	private int fromUid;
	private int groupId;
	private int cid;
	private long time;
	private String content;
	private long clientTime;
	private long clientMsgId;
	private String wtMsg;

	public GroupMessage() {
	}

	public GroupMessage(int seq, int msgType, int fromUid, int groupId, long time, String content) {
		this.seq = seq;
		this.msgType = msgType;
		this.fromUid = fromUid;
		this.groupId = groupId;
		this.time = time;
		this.content = content;
	}

	public long getSeq() {
		return seq;
	}

	public void setSeq(long seq) {
		this.seq = seq;
	}

	public long getServerMsgId() {
		return seq;
	}

	/** The id the server gives back for an own message: the client's id it was sent under (the open chat holds it by that id). */
	public long getSrvMsgId() {
		return clientMsgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getType() {
		return msgType;
	}

	public int getFromUid() {
		return fromUid;
	}

	public void setFromUid(int fromUid) {
		this.fromUid = fromUid;
	}

	public int getUid() {
		return fromUid;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getSessionId() {
		return groupId;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getTimestamp() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getClientTime() {
		return clientTime;
	}

	public void setClientTime(long clientTime) {
		this.clientTime = clientTime;
	}

	public long getClientMsgId() {
		return clientMsgId;
	}

	public void setClientMsgId(long clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

	public String getWtMsg() {
		return wtMsg;
	}

	public void setWtMsg(String wtMsg) {
		this.wtMsg = wtMsg;
	}

}
