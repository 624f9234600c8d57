/*
 * Session sync record built entirely by GroupMsgSyncItem, with getSessionId returning that class's
 * group id.
 */
package com.elretor.db.entity;

public class SessionMsgSyncItem extends GroupMsgSyncItem{
	public SessionMsgSyncItem() {
		super();
	}
	public SessionMsgSyncItem(
			int sessionId,
			int from_cid,
			int from_uid,
			int time,
			long msgid,
			String msg) {
		super(sessionId, from_cid, from_uid, time, msgid, msg);
	}
	
	public int getSessionId() {
		return getGroupId();
	}

}
