/*
 * Holds one entry of a recent-message list as mutable fields: kind, sender ids, target id,
 * direction, text, date and time strings, and several flags. An object made with no arguments
 * keeps the field defaults. The full constructor and the public Init method fill every field
 * except isAtMe in one call, so Init can also reset an existing object. isAtMe is set only through
 * setIsAtMe.
 */
package com.elretor.db.entity;

public class RecentMsgDbItem {
	protected int Type = 0;
	protected int Cid = 0;
	protected int Uid = 0;
	protected int TargetId = 0;
	protected int Direction = 0;
	protected String Info = "";
	protected String Date = "";
	protected String Time = "";
	/**
	 * ContentType, DraftFlag, RecallFlag and ClientMsgId start at -1, while the other ints start
	 * at 0 and the strings start empty.
	 */
	protected int ContentType = -1; 
	protected int DraftFlag = -1;
	protected int RecallFlag = -1;
	protected long ClientMsgId = -1;
	protected int TopFlag = 0;
	
	/**
	 * False by default and left alone by the constructors.
	 */
	protected boolean isAtMe = false;
	public RecentMsgDbItem() {

	}

	public RecentMsgDbItem(int nType, int nCid, int nUid,
			int nTargetId, int nDirection, String sMsg, String sDate,
			String sTime, int contentType, int draftFlag, int recallFlag, long clientMsgId, int topFlag) {

		Init(nType,nCid, nUid, nTargetId, nDirection, sMsg,sDate, sTime, contentType, draftFlag, recallFlag, clientMsgId, topFlag);
	}
	
	/**
	 * Overwrites all thirteen fields in place from its arguments. isAtMe keeps whatever value it
	 * had, so an object reused through Init carries over an earlier at-me mark unless setIsAtMe is
	 * also called.
	 */
	public void Init(int nType, int nCid, int nUid,
			int nTargetId, int nDirection, String sMsg, String sDate,
			String sTime, int contentType, int draftFlag, int recallFlag, long clientMsgId, int topFlag) {
		Type = nType;
		Cid = nCid;
		Uid = nUid;
		TargetId = nTargetId;
		Direction = nDirection;
		Info = sMsg;
		Date = sDate;
		Time = sTime;
		ContentType = contentType;
		DraftFlag = draftFlag;
		RecallFlag = recallFlag;
		ClientMsgId = clientMsgId;
		TopFlag = topFlag;
	}

	public void setIsAtMe(boolean is)
	{
		isAtMe = is;
	}
	
	public boolean getIsAtMe()
	{
		return isAtMe;
	}
	
	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getCid() {
		return Cid;
	}

	public void setCid(int nCid) {
		Cid = nCid;
	}

	public int getUid() {
		return Uid;
	}

	/**
	 * Writes the Uid field that getUid reads.
	 */
	public void setFromUid(int nUid) {
		Uid = nUid;
	}

	public int getTargetId() {
		return TargetId;
	}

	public void setTargetId(int targetId) {
		TargetId = targetId;
	}

	public int getDirection() {
		return Direction;
	}

	public void setDirection(int nDirection) {
		Direction = nDirection;
	}

	public String getInfo() {
		return Info;
	}

	public void setInfo(String info) {
		Info = info;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}
	
	public int getContentType() {
		return ContentType;
	}
	
	public void setContentType(int contentType){
		ContentType = contentType;
	}

	public int getDraftFlag() {
		return DraftFlag;
	}
	
	public void setDraftFlag(int draftFlag) {
		DraftFlag = draftFlag;
	}
	
	public int getRecallFlag() {
		return RecallFlag;
	}
	
	public void setRecallFlag(int recallFlag) {
		RecallFlag = recallFlag;
	}
	
	public long getClientMsgId() {
		return ClientMsgId;
	}
	
	public void setClientMsgId(long clientMsgId) {
		ClientMsgId = clientMsgId;
	}
	
	
	public int getTopFlag() {
		return TopFlag;
	}
	
	public void setTopFlag(int topFlag) {
		TopFlag = topFlag;
	}
	
	
	/**
	 * Lists every field except isAtMe.
	 */
	@Override
	public String toString() {
		return "RecentMsgDbItem [Type=" + Type + ", Cid=" + Cid + ", Uid="
				+ Uid + ", TargetId=" + TargetId + ", Direction=" + Direction
				+ ", Info=" + Info + ", Date=" + Date + ", Time=" + Time
				+ ", ContentType=" + ContentType + ", DraftFlag=" + DraftFlag
				+ ", RecallFlag=" + RecallFlag + ", ClientMsgId="
				+ ClientMsgId + ", TopFlag=" + TopFlag + "]";
	}
}
