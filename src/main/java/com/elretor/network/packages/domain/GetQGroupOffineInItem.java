/*
 * Holds one offline group message: the sender ids, two group ids, the group name and the message
 * text, each string with its own length field. The class declares no constructor, so ints start at
 * 0 and strings at null until the setters run. toString joins every field into one line.
 */
package com.elretor.network.packages.domain;

public class GetQGroupOffineInItem {

	/** 离线信息ID */ 
	private int msg_id;
	/** msgType */ 
	private int msgType;
	/** host_cid */ 
	private int host_cid;
	/** <PRE>
	 * 主叫的用户ID
	 * </PRE> */ 
	private int host_uid;
	/** qgroupid */ 
	private int qgroupid;
	/** query_groupid */ 
	private int query_groupid;
	/** 群名称长度 */ 
	private int lengOfGroupName;
	/** 群名称 */ 
	private String group_name;
	/** 消息内容长度 */ 
	private int lengOfText;
	/** 消息内容 */ 
	private String text;
	
	/**
	 * Accessor names differ from the field names. setMsgId and getMsgId use msg_id, setQGroupId
	 * uses qgroupid, and setQueryGroupId uses query_groupid, and those last two are separate
	 * values.
	 */
	public void setMsgId(int msg_id) {
		this.msg_id = msg_id;
	}
	public int getMsgId() {
		return msg_id;
	}
	
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public int getMsgType() {
		return msgType;
	}
	
	public void setHostCid(int host_cid) {
		this.host_cid = host_cid;
	}
	public int getHostCid() {
		return host_cid;
	}
	
	public void setHostUid(int host_uid) {
		this.host_uid = host_uid;
	}
	public int getHostUid() {
		return host_uid;
	}
	
	public void setQGroupId(int qgroupid) {
		this.qgroupid = qgroupid;
	}
	public int getQGroupId() {
		return qgroupid;
	}
	
	public void setQueryGroupId(int queryGroupId) {
		this.query_groupid = queryGroupId;
	}
	public int getQueryGroupId() {
		return query_groupid;
	}
	
	/**
	 * The length fields are stored on their own. Nothing here derives them from group_name or
	 * text, or checks them against those strings.
	 */
	public void setGroupNameLength(int lengOfGroupName) {
		this.lengOfGroupName = lengOfGroupName;
	}
	public int getGroupNameLength() {
		return lengOfGroupName;
	}
	
	public void setGroupName(String groupName) {
		this.group_name = groupName;
	}
	public String getGroupName() {
		return group_name;
	}
	
	public void setTextLength(int lengOfText) {
		this.lengOfText = lengOfText;
	}
	public int getTextLength() {
		return lengOfText;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
	
	@Override
	public String toString() {
		return "msg_id: " + msg_id + " msgType: " + msgType + "host_cid: " + host_cid + " host_uid: " + host_uid + "qgroupid: " + qgroupid +
				" query_groupid: " + query_groupid + "lengOfGroupName: " + lengOfGroupName + "group_name: " + group_name + " lengOfText: " + lengOfText +
				" text: " + text;
	}
}
