package com.elretor.message.model;

/**
 * A single-chat message reference: its id, the peer and the text.
 */
public class SingleMsgItem {

	private long msgId;
	private int uid;
	private String content;

	public long getMsgId() {
		return msgId;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
