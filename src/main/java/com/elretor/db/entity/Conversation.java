/*
 * Describes one conversation entry: its type, cid, target id, time of the last message, unread
 * count, last message id and summary, and a display name. The three constructors chain, each
 * calling the next smaller one and then adding one field. A field that is not passed keeps its
 * declared default: unreadcount is 0 and name is "". Everything else is plain accessors and a
 * toString listing all eight fields.
 */
package com.elretor.db.entity;

public class Conversation {
	
	private int type = 0;            //会话类型
	private int cid = 0;
	private int targetid = 0;        //会话id
	private long timestamp = 0;  //最后一条消息时间
	private int unreadcount = 0;     //会话未读计数
	private int msgid = 0;           //最后一条消息id
	private String lastmsgsummary = "";  //最后一条消息摘要
	private String name = "";            //会话名称
	
	public Conversation() {
	}
	
	/**
	 * Base of the constructor chain; it takes no unreadcount or name, so those stay 0 and "".
	 */
	public Conversation(int type, int cid, int targetid, long timestamp, int msgid,
			String lastmsgsummary) {
		this.type = type;
		this.cid = cid;
		this.targetid = targetid;
		this.timestamp = timestamp;
		this.msgid = msgid;
		this.lastmsgsummary = lastmsgsummary;
	}
	
	public Conversation(int type, int cid, int targetid, long timestamp, int unreadcount, int msgid,
			String lastmsgsummary) {
		// Delegating first keeps the six shared assignments in one place; only unreadcount is
		// added here.
		this(type, cid, targetid, timestamp, msgid, lastmsgsummary);
		this.unreadcount = unreadcount;
	}
	
	public Conversation(int type, int cid, int targetid, long timestamp, int unreadcount, int msgid,
			String lastmsgsummary, String name) {
		// Builds on the seven-argument form, so only name is set here; every other field comes
		// through the chain.
		this(type, cid, targetid, timestamp, unreadcount, msgid, lastmsgsummary);
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getTargetid() {
		return targetid;
	}

	public void setTargetid(int targetid) {
		this.targetid = targetid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getUnreadcount() {
		return unreadcount;
	}

	public void setUnreadcount(int unreadcount) {
		this.unreadcount = unreadcount;
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public String getLastmsgsummary() {
		return lastmsgsummary;
	}

	public void setLastmsgsummary(String lastmsgsummary) {
		this.lastmsgsummary = lastmsgsummary;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "Conversation [type=" + type + ", cid=" + cid + ", targetid="
				+ targetid + ", timestamp=" + timestamp + ", unreadcount="
				+ unreadcount + ", msgid=" + msgid + ", lastmsgsummary="
				+ lastmsgsummary + ", name=" + name + "]";
	}
}
