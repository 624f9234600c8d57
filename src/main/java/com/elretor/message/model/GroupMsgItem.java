package com.elretor.message.model;

import com.elretor.base.CIdGenerator;
import com.elretor.db.entity.GroupMsgDbItem;

/**
 * One group or session chat message (the QGroupMsgInfo and SessionMsgInfo tables). The stored
 * columns are kept by GroupMsgDbItem; the accessors here give them the names the chat screens
 * and managers use, plus the display fields that are not stored.
 */
public class GroupMsgItem extends GroupMsgDbItem {

	public static final int TABLE_SINGLE = 1;
	public static final int TABLE_QGROUP = 2;
	public static final int TABLE_SESSION = 3;

	private int unreadFlag;
	private String attachmentInfo;
	private String attachmentPath;
	private int extraFlag;
	private int audioLength;
	private String signature;
	private int importance;
	private int sessionId;
	private int subType;
	private int groupType;
	private int tableType;
	private int ownerId;
	private int sessionGroupId;

	public GroupMsgItem() {
		super();
	}

	public GroupMsgItem(int groupId, int fromCid, int fromUid, String msg, String date, String time, int type,
			int isRead, int isFailed, int isPlayed, long srvMsgId, int isAtMe, String msgGuid, int reCallFlag,
			String notice, String plainTxt, int direction, int srvTime) {
		super(groupId, fromCid, fromUid, msg, date, time, type, isRead, isFailed, isPlayed, srvMsgId, isAtMe,
				msgGuid, reCallFlag, notice, plainTxt, direction, srvTime);
	}

	/**
	 * Returns an empty item of the same kind; subclasses return their own type.
	 */
	public GroupMsgItem createEmpty() {
		return new GroupMsgItem();
	}

	private String workRingId;
	private int visible = 1;
	private String recalledId;
	private String replyId;
	private long sortId;
	private int localFlag;

	public String getWorkRingId() {
		return workRingId;
	}

	public void setWorkRingId(String workRingId) {
		this.workRingId = workRingId;
	}

	/** The work ring (meeting) the message belongs to; null for plain chat messages. */
	public String getRid() {
		return workRingId;
	}

	public void setRid(String rid) {
		this.workRingId = rid;
	}

	/** Same as getRid: the ring id is the search key of the chat screens. */
	public String getSearchKey() {
		return workRingId;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible != 0;
	}

	public void setShowState(int state) {
		this.visible = state;
	}

	public int getDialogueId() {
		return getGroupId();
	}

	public int getSrvMsg() {
		return getGroupId();
	}

	public String getUuid() {
		return getMsgGuid();
	}

	public String getGuid() {
		return getMsgGuid();
	}

	public String getRecalledId() {
		return recalledId;
	}

	public void setRecalledId(String recalledId) {
		this.recalledId = recalledId;
	}

	public void setTargetGuid(String guid) {
		this.recalledId = guid;
	}

	public String getReplyId() {
		return replyId;
	}

	public void setReplyId(String replyId) {
		this.replyId = replyId;
	}

	public long getOrderId() {
		return sortId;
	}

	public void setOrderId(long orderId) {
		this.sortId = orderId;
	}

	/** A fresh client id for a message built again (for example a resend). */
	public long nextMsgId() {
		setClientMsgId(CIdGenerator.GetNextClientMsgId());
		return getClientMsgId();
	}

	public long getContentKey() {
		return getClientMsgId();
	}

	public long getImageKey() {
		return getClientMsgId();
	}

	public String getText() {
		return getMessage();
	}

	public String getTextContent() {
		return getPlainTxt();
	}

	public String getPlainText() {
		return getPlainTxt();
	}

	public String getDisplayText() {
		return getPlainTxt();
	}

	/** 2 when the message mentions the user. */
	public int getAtType() {
		return getIsAtMe() == 1 ? 2 : 0;
	}

	/** Server time of the message in seconds. */
	public long getTimestamp() {
		return getSrvTime();
	}

	/** 1 for a message made on this device and not sent yet. */
	public int getLocalFlag() {
		return localFlag;
	}

	public void setLocalFlag(int localFlag) {
		this.localFlag = localFlag;
	}

	public long getMsgId() {
		return getClientMsgId();
	}

	public void setMsgId(long msgId) {
		setClientMsgId(msgId);
	}

	public long getCreateTime() {
		return getClientMsgId();
	}

	public String getMessageKey() {
		return getMsgGuid();
	}

	public String getMsgUuid() {
		return getMsgGuid();
	}

	public void setMsgUuid(String uuid) {
		setMsgGuid(uuid);
	}

	public int getUid() {
		return getFromUid();
	}

	public void setUid(int uid) {
		setFromUid(uid);
	}

	public int getCid() {
		return getFromCid();
	}

	public void setCid(int cid) {
		setFromCid(cid);
	}

	public int getSenderUid() {
		return getFromUid();
	}

	public int getSenderCid() {
		return getFromCid();
	}

	public String getContent() {
		return getMessage();
	}

	public void setContent(String content) {
		setMessage(content);
	}

	public String getMsgJson() {
		return getMessage();
	}

	public void setMsgJson(String json) {
		setMessage(json);
	}

	public int getMsgType() {
		return getType();
	}

	public void setMsgType(int type) {
		setType(type);
	}

	public int getReadFlag() {
		return getIsRead();
	}

	public void setReadFlag(int flag) {
		setIsRead(flag);
	}

	public int getReadState() {
		return getIsRead();
	}

	public void setReadState(int state) {
		setIsRead(state);
	}

	public int getSendState() {
		return getIsFailed();
	}

	public void setSendState(int state) {
		setIsFailed(state);
	}

	public int getStatus() {
		return getIsFailed();
	}

	public void setStatus(int status) {
		setIsFailed(status);
	}

	public int getPlayState() {
		return getIsPlayed();
	}

	public void setPlayState(int state) {
		setIsPlayed(state);
	}

	public int getPlayFlag() {
		return getIsPlayed();
	}

	public void setPlayFlag(int flag) {
		setIsPlayed(flag);
	}

	public int getRecallFlag() {
		return getReCallFlag();
	}

	public void setRecallFlag(int flag) {
		setReCallFlag(flag);
	}

	public long getSendSeq() {
		return getSrvMsgId();
	}

	public void setSendSeq(long seq) {
		setSrvMsgId(seq);
	}

	public long getSequence() {
		return getSrvMsgId();
	}

	public void setSequence(long seq) {
		setSrvMsgId(seq);
	}

	public String getDisplayState() {
		return getPlainTxt();
	}

	public void setDisplayState(String state) {
		setPlainTxt(state);
	}

	public String getExtra() {
		return getNotice();
	}

	public void setExtra(String extra) {
		setNotice(extra);
	}

	public int getUnreadFlag() {
		return unreadFlag;
	}

	public void setUnreadFlag(int unreadFlag) {
		this.unreadFlag = unreadFlag;
	}

	public String getAttachmentInfo() {
		return attachmentInfo;
	}

	public void setAttachmentInfo(String attachmentInfo) {
		this.attachmentInfo = attachmentInfo;
	}

	public String getAttachmentPath() {
		return attachmentPath;
	}

	public void setAttachmentPath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}

	// the group chat's loader reads the recall flag under this name (1: recalled)
	public int getSecretFlag() {
		return getReCallFlag();
	}

	public void setSecretFlag(int secretFlag) {
		setReCallFlag(secretFlag);
	}

	public int getExtraFlag() {
		return extraFlag;
	}

	public void setExtraFlag(int extraFlag) {
		this.extraFlag = extraFlag;
	}

	public int getAudioLength() {
		return audioLength;
	}

	public void setAudioLength(int audioLength) {
		this.audioLength = audioLength;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getImportance() {
		return importance;
	}

	public void setImportance(int importance) {
		this.importance = importance;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getTableType() {
		return tableType;
	}

	public void setTableType(int tableType) {
		this.tableType = tableType;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public int getSessionGroupId() {
		return sessionGroupId;
	}

	public void setSessionGroupId(int sessionGroupId) {
		this.sessionGroupId = sessionGroupId;
	}

}
