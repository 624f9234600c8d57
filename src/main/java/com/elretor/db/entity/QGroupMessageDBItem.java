/*
 * Group message record that reuses GroupMsgDbItem and exposes its group id under the qGroupId
 * accessor names.
 */
package com.elretor.db.entity;

public class QGroupMessageDBItem extends GroupMsgDbItem {
	
	public QGroupMessageDBItem(){
		super();
	}
	
	public int getqGroupId() {
		return getGroupId();
	}

	public void setqGroupId(int nQGroupId) {
		super.setGroupId(nQGroupId);
	}

	
	public QGroupMessageDBItem(int qGroupId, int fromCid, int fromUid,
			String message, String date, String time, int type, int isRead,
			int isFailed, int isPlayed, long srvMsgId, int isAtMe,
			String msgGUid, int reCallFlag, String notice, String plainTxt,
			int direction, int srvTime) {
		super(qGroupId, fromCid, fromUid, message, date, time, type, isRead,
				isFailed, isPlayed, srvMsgId, isAtMe, msgGUid, reCallFlag,
				notice, plainTxt, direction, srvTime);
	}

	/**
	 * Returns an empty object of this subclass, so callers holding a GroupMsgDbItem reference get
	 * the same concrete type as this one.
	 */
	@Override
	public GroupMsgDbItem getNewInstance(){
		return new QGroupMessageDBItem();
	}
	
}
