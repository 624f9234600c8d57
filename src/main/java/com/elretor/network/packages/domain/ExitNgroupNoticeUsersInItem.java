/*
 * Holds four ints from a member notice: group id, client id, user id and message id. They are set
 * by the constructor or the setters and printed by toString.
 */
package com.elretor.network.packages.domain;

/**
 * 群成员通知
 */
public class ExitNgroupNoticeUsersInItem {
	private int ngroup_id;		// 群id
	private int unCid;			// 用户ID
	private int unUid;			// 用户ID
	private int msgid;			// 消息id
	/**
	 * Arguments follow field order: ngroup_id, unCid, unUid, msgid. All four are plain ints taken
	 * without checks, and this class has no no-argument constructor.
	 */
	public ExitNgroupNoticeUsersInItem(int ngroup_id, int unCid, int unUid,
			int msgid) {
		this.ngroup_id = ngroup_id;
		this.unCid = unCid;
		this.unUid = unUid;
		this.msgid = msgid;
	}
	public int getNgroup_id() {
		return ngroup_id;
	}
	public void setNgroup_id(int ngroup_id) {
		this.ngroup_id = ngroup_id;
	}
	public int getUnCid() {
		return unCid;
	}
	public void setUnCid(int unCid) {
		this.unCid = unCid;
	}
	public int getUnUid() {
		return unUid;
	}
	public void setUnUid(int unUid) {
		this.unUid = unUid;
	}
	public int getMsgid() {
		return msgid;
	}
	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}
	@Override
	public String toString() {
		return "ExitNgroupNoticeUsersInItem [ngroup_id=" + ngroup_id
				+ ", unCid=" + unCid + ", unUid=" + unUid + ", msgid=" + msgid
				+ "]";
	}

	
	
}
