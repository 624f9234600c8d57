/*
 * Holds the highest message mapping id a reader has seen, keyed either by a user's cid and uid or
 * by a group chat id. Each constructor fills only one of these keys together with the max id, and
 * any field it does not set stays at 0.
 */
package com.elretor.base;

/**
 * 
 *用户已经读过的消息机器id
 */
public class CUserIsReadMsg {

	/**
	 * 用户cid
	 */
	private int fcid;
	
	/**
	 * 用户uid
	 */
	private int fuid;
	
	/**
	 * 该用户读过的最大映射id
	 */
	private long maxReadMsgId;
	
	/**
	 * 群聊id
	 */
	private int groupId;
	
	
	public CUserIsReadMsg(int fcid, int fuid, long maxReadMsgId) {
		super();
		this.fcid = fcid;
		this.fuid = fuid;
		this.maxReadMsgId = maxReadMsgId;
	}
	
	public CUserIsReadMsg(int groupId, long maxReadMsgId) {
		this.groupId = groupId;
		this.maxReadMsgId = maxReadMsgId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getFcid() {
		return fcid;
	}
	public void setFcid(int fcid) {
		this.fcid = fcid;
	}
	public int getFuid() {
		return fuid;
	}
	public void setFuid(int fuid) {
		this.fuid = fuid;
	}
	public long getMaxReadMsgId() {
		return maxReadMsgId;
	}
	public void setMaxReadMsgId(long maxReadMsgId) {
		this.maxReadMsgId = maxReadMsgId;
	}
	
	
	
	
	
}
