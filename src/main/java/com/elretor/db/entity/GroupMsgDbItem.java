/*
 * Holds one group chat message row: a local client id, group id, sender cid/uid/name, text, date
 * and time strings, type, read/send/play flags, server message id, an @-me flag, a recall key and
 * flag, and announcement fields. The full constructor draws a new client message id from
 * CIdGenerator on each call. The empty constructor leaves that id at 0 until setClientMsgId stores
 * one. The status fields are plain ints whose value meanings are given in the field comments.
 */
package com.elretor.db.entity;

import com.elretor.base.CIdGenerator;

public class GroupMsgDbItem {

	/**
	 * Stays 0 after the empty constructor until setClientMsgId is called; the full constructor
	 * always replaces it.
	 */
	private long clientMsgId = 0;
	private int GroupId = 0;
	private int fromCid = 0;
	private int fromUid = 0;
	/**
	 * message, date, time, fromName and msgGuid start as null after the empty constructor, while
	 * notice and plainTxt start as "".
	 */
	private String message;
	private String date;//yyyy-mm-dd	2013-12-20
	private String time;//hh:mm 16:01
	private int type = 0;
	private int isRead = 0; //0:未读	1:已读
	private int isFailed = 0;//0:未发送 	1：发送失败	2：发送成功
	private int isPlayed = 0;//0:未播放	1:已播放
	private long srvMsgId = 0;
	private String fromName;
	private int isAtMe =0;//0:没有@我 	1：有@我
	private String msgGuid; //消息撤回对应的key值
	private int reCallFlag = 0;
	private String notice = ""; //群公告
	private String  plainTxt= "";//群公告关联的纯字符
	private int direction = 1;//群公告消息的收起-展开
	protected int srvTime = 0;//服务器返回的公告时间
	public GroupMsgDbItem()
	{
		
	}

	public GroupMsgDbItem(int groupId, int fromCid,int fromUid,String msg,String date, String time, int type, int  isRead, int isFailed, int isPlayed, long srvMsgId, int isAtMe, String msgGuid, int reCallFlag, String notice, String plainTxt, int direction, int srvTime)
	{
		// Each construction takes a fresh id from CIdGenerator, so rebuilding an existing message
		// this way gives it a new clientMsgId unless setClientMsgId restores the old one.
		clientMsgId = CIdGenerator.GetNextClientMsgId();
		GroupId = groupId;
		this.fromCid = fromCid;
		this.fromUid = fromUid;
		message = msg;

		this.date = date;
		this.time = time;
		this.type = type;
		this.isRead = isRead;
		this.isFailed = isFailed;
		this.isPlayed = isPlayed;
		this.srvMsgId = srvMsgId;
		// fromName is not a constructor argument; it starts as "" here and is filled only through
		// setFromName.
		this.fromName = "";
		this.isAtMe =isAtMe;
		this.msgGuid = msgGuid;
		this.reCallFlag = reCallFlag;
		this.notice = notice;
		this.plainTxt = plainTxt;
		this.direction = direction;
		this.srvTime = srvTime;
	}
	
	public GroupMsgDbItem getNewInstance()
	{
		return null;
	}
	
	@Override
	public String toString() {
		// Lists every field except srvTime, so the notice time does not appear in this output.
		return "GroupMsgDbItem [clientMsgId=" + clientMsgId + ", GroupId="
				+ GroupId + ", fromCid=" + fromCid + ", fromUid=" + fromUid
				+ ", message=" + message + ", date=" + date + ", time=" + time
				+ ", type=" + type + ", isRead=" + isRead + ", isFailed="
				+ isFailed + ", isPlayed=" + isPlayed + ", srvMsgId="
				+ srvMsgId + ", isAtMe=" + isAtMe + ", fromName=" + fromName
				+ ", msgGuid=" + msgGuid + ", reCallFlag=" + reCallFlag
				+ ", notice=" + notice + ", plainTxt=" + plainTxt + ", direction=" + direction+"]";
				
	}

	public int getFromCid() {
		return fromCid;
	}
	
	public void setFromCid(int cid) {
		this.fromCid = cid;
	}

	public void setClientMsgId( long recId )
	{
		clientMsgId = recId;
	}
	
	public long getClientMsgId()
	{
		return clientMsgId;
	}
	
	public int getFromUid()
	{
		return fromUid;
	}
	
	public void setFromUid(int uid) {
		fromUid = uid;
	}
	
	public String getFromName()
	{
		return fromName;
	}
	
	public void setFromName( String name ) {
		fromName = name;
	}
	
	public int getGroupId()
	{
		return GroupId;
	}
	
	public void setGroupId(int nGroupId)
	{
		GroupId = nGroupId;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getSrvMsgId() {
		return srvMsgId;
	}

	public void setSrvMsgId(long msgId) {
		srvMsgId = msgId;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getIsFailed() {
		return isFailed;
	}

	public void setIsFailed(int isFailed) {
		this.isFailed = isFailed;
	}

	public int getIsPlayed() {
		return isPlayed;
	}

	public void setIsPlayed(int isPlayed) {
		this.isPlayed = isPlayed;
	}

	public void setIsAtMe(int at){
		isAtMe = at;
	}
	
	public int getIsAtMe() {
		return isAtMe;
	}
	
	public String getMsgGuid() {
		return msgGuid;
	}

	public void setMsgGuid(String msgGuid) {
		this.msgGuid = msgGuid;
	}
	
	public int getReCallFlag() {
		return reCallFlag;
	}

	public void setReCallFlag(int reCallFlag) {
		this.reCallFlag = reCallFlag;
	}
	
	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getPlainTxt() {
		return plainTxt;
	}

	public void setPlainTxt(String plainTxt) {
		this.plainTxt = plainTxt;
	}
	public int getDirection() {
		return direction;
	}

	public void setDirection(int mDirection) {
		this.direction = mDirection;
	}
	
	//群公告时间
	public int getSrvTime() {
		return srvTime;
	}

	public void setSrvTime(int srvTime) {
		this.srvTime = srvTime ;
	 }
}
