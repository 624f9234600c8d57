/*
 * Group sync record built entirely by GroupMsgSyncItem, with getQGroupId returning that class's
 * group id.
 */
package com.elretor.db.entity;

public class QGroupMsgSyncItem extends GroupMsgSyncItem{

	public QGroupMsgSyncItem(){
		super();
	}
	public QGroupMsgSyncItem(int qgroupId, int from_cid, int from_uid, int time,
			long msgid, String msg) {
		super(qgroupId, from_cid, from_uid, time, msgid, msg);
	}
	
	public int getQGroupId() {
		return getGroupId();
	}
}
