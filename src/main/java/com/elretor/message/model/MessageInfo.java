package com.elretor.message.model;

import com.elretor.base.CIdGenerator;

/**
 * One single-chat message as stored in the MsgInfo tables (one table per uid remainder). The
 * constructor order follows the table's columns.
 */
public class MessageInfo {

	/** Server message id of a message the server has not numbered yet. */
	public static final long NO_ID = 0L;
	public static final long MessageInfo_MsgId = NO_ID;

	/** Table kinds: single chat, group, session (the chat type numbers the callers use). */
	public static final int TABLE_SINGLE = 1;
	public static final int TABLE_QGROUP = 2;
	public static final int TABLE_SESSION = 3;

	private long clientMsgId;
	private int uid;
	private int cid;
	private String date;
	private String time;
	private String text;
	private int type;
	private long srvMsgId;
	private int isRead;
	private int isFailed;
	private int isPlayed;
	private String msgGuid;
	private int reCallFlag;
	private String notice;
	private String plainText;
	private int direction;
	private String fromName;
	private int visibleFlag;
	private long sortId;
	private String recallGuid;
	private int tableType;
	private long createTime;

	private String ringId;

	/** The work ring (meeting) the message belongs to; null for plain chat messages. */
	public String getRingId() {
		return ringId;
	}

	public void setRingId(String ringId) {
		this.ringId = ringId;
	}

	public int getRecallFlag() {
		return reCallFlag;
	}

	public int getRecallState() {
		return reCallFlag;
	}

	public int getRecallStatus() {
		return reCallFlag;
	}

	public MessageInfo() {
		tableType = TABLE_SINGLE;
	}

	/**
	 * Takes a new client message id from CIdGenerator; the creation time is that id.
	 */
	public MessageInfo(int uid, int cid, String date, String time, String message, int type, long srvMsgId,
			int isRead, int isFailed, int isPlayed, String msgGuid, int reCallFlag, String notice,
			String plainText, int direction) {
		this.clientMsgId = CIdGenerator.GetNextClientMsgId();
		this.uid = uid;
		this.cid = cid;
		this.date = date;
		this.time = time;
		this.text = message;
		this.type = type;
		this.srvMsgId = srvMsgId;
		this.isRead = isRead;
		this.isFailed = isFailed;
		this.isPlayed = isPlayed;
		this.msgGuid = msgGuid;
		this.reCallFlag = reCallFlag;
		this.notice = notice;
		this.plainText = plainText;
		this.direction = direction;
		this.fromName = "";
		this.visibleFlag = 1;
		this.sortId = clientMsgId;
		this.createTime = clientMsgId;
		this.tableType = TABLE_SINGLE;
	}

	public long getClientMsgId() {
		return clientMsgId;
	}

	public void setClientMsgId(long clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

	public long getClentMsgId() {
		return clientMsgId;
	}

	public void setClentMsgId(long clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

	public long getMsgId() {
		return clientMsgId;
	}

	public void setMsgId(long clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getFromUid() {
		return uid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getFromCid() {
		return cid;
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

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getMessage() {
		return text;
	}

	public void setMessage(String text) {
		this.text = text;
	}

	public String getContent() {
		return text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMsgType() {
		return type;
	}

	public long getSrvMsgId() {
		return srvMsgId;
	}

	public void setSrvMsgId(long srvMsgId) {
		this.srvMsgId = srvMsgId;
	}

	public long getServerMsgId() {
		return srvMsgId;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getReadFlag() {
		return isRead;
	}

	public int getIsFailed() {
		return isFailed;
	}

	public void setIsFailed(int isFailed) {
		this.isFailed = isFailed;
	}

	/** The constructor's last argument: 1 a message sent from this account's devices (SingleMsgManager.saveSendMsg). */
	public int getSendState() {
		return direction;
	}

	public void setState(int isFailed) {
		this.isFailed = isFailed;
	}

	public int getIsPlayed() {
		return isPlayed;
	}

	public void setIsPlayed(int isPlayed) {
		this.isPlayed = isPlayed;
	}

	public String getMsgGuid() {
		return msgGuid;
	}

	public void setMsgGuid(String msgGuid) {
		this.msgGuid = msgGuid;
	}

	public String getGuid() {
		return msgGuid;
	}

	public String getMessageKey() {
		return msgGuid;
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

	public String getPlainText() {
		return plainText;
	}

	public void setPlainText(String plainText) {
		this.plainText = plainText;
	}

	public String getPlainTxt() {
		return plainText;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getUserName() {
		return fromName;
	}

	public void setUserName(String fromName) {
		this.fromName = fromName;
	}

	public int getVisibleFlag() {
		return visibleFlag;
	}

	public void setVisibleFlag(int visibleFlag) {
		this.visibleFlag = visibleFlag;
	}

	public long getSortId() {
		return sortId;
	}

	public void setSortId(long sortId) {
		this.sortId = sortId;
	}

	public String getRecallGuid() {
		return recallGuid;
	}

	public void setRecallGuid(String recallGuid) {
		this.recallGuid = recallGuid;
	}

	public int getTableType() {
		return tableType;
	}

	public void setTableType(int tableType) {
		this.tableType = tableType;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

}
