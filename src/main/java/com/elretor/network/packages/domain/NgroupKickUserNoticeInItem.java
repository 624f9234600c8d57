/*
 * Holds the group id, client id, user id and message id carried by a kick notice. Each field has a
 * getter and a setter, and toString prints all four.
 */
package com.elretor.network.packages.domain;

/**
 * 踢人（通知）
 */
public class NgroupKickUserNoticeInItem {

	private int ngroup_id;		// 群ID
	private int unCid;			// 客户端ID
	private int unUid;			// 用户ID
	private int msgid;			// 消息ID
	/**
	 * This is the only constructor. Its arguments map to fields in declaration order (ngroup_id,
	 * unCid, unUid, msgid), so callers must pass the client id before the user id.
	 */
	public NgroupKickUserNoticeInItem(int ngroup_id, int unCid, int unUid,
			int msgid) {
		this.ngroup_id = ngroup_id;
		this.unCid = unCid;
		this.unUid = unUid;
		this.msgid = msgid;
	}
	@Override
	public String toString() {
		return "NgroupKickUserNoticeInItem [ngroup_id=" + ngroup_id
				+ ", unCid=" + unCid + ", unUid=" + unUid + ", msgid=" + msgid
				+ "]";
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
	
	
}
