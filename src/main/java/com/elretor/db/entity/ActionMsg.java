/*
 * Holds one action record: an action type, a cid, the acting uid, the targeted id, an operate
 * code, a timestamp and message text, plus an optional group name and group session id. The
 * seven-argument constructor leaves the group fields at their defaults, while the nine-argument
 * one sets every field. targetid and groupsessionid can each be reached through two accessor pairs
 * whose names differ only in letter case, and both pairs read and write the same field.
 */
package com.elretor.db.entity;

public class ActionMsg {

	private int type = 0;                           //操作类型
	private int cid = 0;
	private int uid = 0;                            //操作者
	private int targetid = 0;                       //被操作者
	private int operate = 0;
	private long timestamp = 0;
	/**
	 * msg and groupname start as "" rather than null, so toString prints empty text until
	 * something is stored; the constructors store arguments unchecked, so a null passed in is
	 * kept.
	 */
	private String msg = "";
	private String groupname = "";
	private int groupsessionid = 0;
	
	public ActionMsg() {
	}
	
	/**
	 * groupname stays "" and groupsessionid stays 0 with this constructor; use the nine-argument
	 * form or the setters to fill them.
	 */
	public ActionMsg(int type, int cid, int uid, int targetid, int operate, long timestamp, String msg) {
		this.type = type;
		this.cid = cid;
		this.uid = uid;
		this.targetid = targetid;
		this.operate = operate;
		this.timestamp = timestamp;
		this.msg = msg;
	}
	
	public ActionMsg(int type, int cid, int uid, int targetid, int operate, long timestamp, String msg, String groupname, int groupsessionid) {
		this.type = type;
		this.cid = cid;
		this.uid = uid;
		this.targetid = targetid;
		this.operate = operate;
		this.timestamp = timestamp;
		this.msg = msg;
		this.groupname = groupname;
		this.groupsessionid = groupsessionid;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType( int type ) {
		this.type = type;
	}
	
	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getTargetid() {
		return targetid;
	}

	public void setTargetid(int targetid) {
		this.targetid = targetid;
	}

	public int getOperate() {
		return operate;
	}

	public void setOperate(int operate) {
		this.operate = operate;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getGroupName() {
		return groupname;
	}
	
	public void setGroupName(String groupname){
		this.groupname = groupname;
	}
	public int getGroupsessionid() {
		return groupsessionid;
	}
	
	public void setGroupsessionid(int groupsessionid){
		this.groupsessionid = groupsessionid;
	}
	
	@Override
	public String toString() {
		return "ActionMsg [type=" + type + ", cid=" + cid + ", uid=" + uid
				+ ", targetid=" + targetid + ", operate=" + operate
				+ ", timestamp=" + timestamp + ", msg=" + msg
				+ ", groupname=" + groupname + ", groupsessionid=" + groupsessionid + "]";
	}

	/**
	 * Reads the same field as getTargetid, and setTargetId writes it, so a write through either
	 * pair is visible through both.
	 */
	public int getTargetId() {
		return targetid;
	}

	public void setTargetId(int targetid) {
		this.targetid = targetid;
	}

	/**
	 * Alias of getGroupsessionid/setGroupsessionid; both pairs share the one groupsessionid field.
	 */
	public int getGroupSessionId() {
		return groupsessionid;
	}

	public void setGroupSessionId(int groupsessionid) {
		this.groupsessionid = groupsessionid;
	}
}
