/*
 * Holds one recent-message row as flat fields: conversation type, company and user ids, target id,
 * direction, text, date and time strings, content type, draft, recall and top flags, and the
 * client message id, plus a read flag. The thirteen-argument constructor delegates to setAll, so
 * an existing instance can be refilled with the same assignments in one call.
 */
package com.elretor.message.model;

/**
 * 最近联系列表项
 */
public class RecentMsgDbItem {
	protected int type = 0;
	protected int cid = 0;
	protected int uid = 0;
	protected int targetId = 0;
	protected int direction = 0;
	protected String info = "";
	protected String date = "";
	protected String time = "";
	/**
	 * With the no-argument constructor, contentType and clientMsgId start at -1 and draftFlag and
	 * recallFlag at 2, so a blank row is not all zeros.
	 */
	protected int contentType = -1;
	protected int draftFlag = 2;
	protected int recallFlag = 2;
	protected long clientMsgId = -1;
    protected int topFlag = 0;
    /**
     * Kept outside setAll and toString; it changes only through setRead.
     */
    protected boolean read = false;

	public RecentMsgDbItem() {

	}

	public RecentMsgDbItem(int type, int cid, int uid, int targetId,
			int direction, String info, String date, String time,
			int contentType, int draftFlag, int recallFlag,
			long clientMsgId, int topFlag) {
		setAll(type, cid, uid, targetId, 
				direction, info, date,  time,
				contentType,  draftFlag,  recallFlag,
				clientMsgId,  topFlag);
	}
	
	/**
	 * Overwrites all thirteen column fields but not read, so a reused instance keeps its previous
	 * read flag until setRead is called. Besides the constructor, this is the only way to change
	 * direction, which has no setter.
	 */
	public void setAll(int type, int cid, int uid, int targetId,
			int direction, String info, String date, String time,
			int contentType, int draftFlag, int recallFlag,
			long clientMsgId, int topFlag) {
		this.type = type;
		this.cid = cid;
		this.uid = uid;
		this.targetId = targetId;
		this.direction = direction;
		this.info = info;
		this.date = date;
		this.time = time;
		this.contentType = contentType;
		this.draftFlag = draftFlag;
		this.recallFlag = recallFlag;
		this.clientMsgId = clientMsgId;
		this.topFlag = topFlag;
	}
	
	public void setRead(boolean flag){
	    read = flag;
	}
	
	public boolean isRead(){
	    return read;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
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

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public int getDirection() {
		return direction;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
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

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public int getDraftFlag() {
		return draftFlag;
	}

	public void setDraftFlag(int draftFlag) {
		this.draftFlag = draftFlag;
	}

	public int getRecallFlag() {
		return recallFlag;
	}

	public void setRecallFlag(int recallFlag) {
		this.recallFlag = recallFlag;
	}

	public long getClientMsgId() {
		return clientMsgId;
	}

	public void setClientMsgId(long clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

	public int getTopFlag() {
		return topFlag;
	}

	public void setTopFlag(int topFlag) {
		this.topFlag = topFlag;
	}

	/**
	 * Lists the thirteen setAll fields in setAll order.
	 */
	@Override
	public String toString() {
		return "RecentMsgDbItem [Type=" + type + ", Cid=" + cid + ", Uid="
				+ uid + ", TargetId=" + targetId + ", Direction=" + direction
				+ ", Info=" + info + ", Date=" + date + ", Time=" + time
				+ ", ContentType=" + contentType + ", DraftFlag=" + draftFlag
				+ ", RecallFlag=" + recallFlag + ", ClientMsgId="
				+ clientMsgId + ", TopFlag=" + topFlag + "]";
	}

}
