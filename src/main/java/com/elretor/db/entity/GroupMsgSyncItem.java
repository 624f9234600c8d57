/*
 * Carries one group message received through sync: group id, sender cid/uid, an int time, the
 * server message id and the text. All of these are set only by the constructor, which also logs
 * the text through LogFactory at debug level each time it runs. The client message id is the one
 * field that can be set afterwards.
 */
package com.elretor.db.entity;

import com.elretor.util.LogFactory;

public class GroupMsgSyncItem {
	private static final String TAG = "GroupMsgSyncItem";
	
	private int groupId;
	private int from_cid ;
	private int from_uid ;
	private int time ;
	private long srvMsgId ;
	private String msg ;
	/**
	 * Not set by either constructor, so it reads 0 until setClentMsgId stores a value.
	 */
	private long clentMsgId;
	
	public GroupMsgSyncItem() {
	}

	public GroupMsgSyncItem(int nGroupId, int  from_cid, int  from_uid, int  time, long srvMsgId, String msg)
	{
		groupId = nGroupId;
		this.from_cid = from_cid;
		this.from_uid = from_uid;
		this.time = time;
		this.srvMsgId = srvMsgId;
		this.msg = msg;
		LogFactory.d(TAG, "GroupMsg = " + msg);
	}

	public int getGroupId() {
		return groupId;
	}

	public int getFromCid() {
		return from_cid;
	}

	public int getFromUid() {
		return from_uid;
	}

	public int getTime() {
		return time;
	}

	public long getSrvMsgId() {
		return srvMsgId;
	}

	public String getMsg() {
		return msg;
	}
	
	public long getClentMsgId()
	{
		return clentMsgId;
	}
	
	public void setClentMsgId(long clentMsgId)
	{
		this.clentMsgId = clentMsgId;
	}
}
