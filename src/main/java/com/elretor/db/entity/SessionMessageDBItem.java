/*
 * Session message record on top of GroupMsgDbItem, where the session id is stored as the group id.
 */
package com.elretor.db.entity;

public class SessionMessageDBItem extends GroupMsgDbItem{
	public SessionMessageDBItem() {
		super();
	}

	public int getSessionId() {
		return getGroupId();
	}

	public void setSessionId(int nSessionGroupId) {
		super.setGroupId(nSessionGroupId);
	}

	/**
	 * The qGroupId argument is passed on as the group id, which getSessionId then returns.
	 */
	public SessionMessageDBItem(int qGroupId, int fromCid, int fromUid,
			String message, String date, String time, int type, int isRead,
			int isFailed, int isPlayed, long srvMsgId, int isAtMe,
			String msgGUid, int reCallFlag, String notice, String plainTxt, 
			int direction, int srvTime) {
		super(qGroupId, fromCid, fromUid, message, date, time, type, isRead,
				isFailed, isPlayed, srvMsgId, isAtMe, msgGUid, reCallFlag,
				notice, plainTxt, direction,  srvTime);
	}

	/**
	 * The return type is narrowed to this class, so callers need no cast.
	 */
	@Override
	public SessionMessageDBItem getNewInstance() {
		return new SessionMessageDBItem();
	}
}
