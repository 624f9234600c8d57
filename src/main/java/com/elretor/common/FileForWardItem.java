package com.elretor.common;

/**
 * One message to forward: its full JSON, client id, chat type (1 single, 2 group, 3 session,
 * ...), message type (12 text, 13 image, 15 file, ...), the local file it carries, and where it
 * came from. For an image, originFlag says whether the original (not only the preview) goes along.
 */
public class FileForWardItem {

	private String fullMsg;
	private long clientMsgId;
	private long srvMsgId;
	private int chatType;
	private int msgType;
	private String filePath;
	private String fileMd5;
	private String preFilePath;
	private String preFileMd5;
	private boolean originFlag;
	private int groupId;
	private int cid;
	private int uid;
	private int aboutCid;
	private int aboutUid;

	public FileForWardItem(String fullMsg, long clientMsgId, int chatType, int msgType, String filePath) {
		this.fullMsg = fullMsg;
		this.clientMsgId = clientMsgId;
		this.chatType = chatType;
		this.msgType = msgType;
		this.filePath = filePath;
	}

	public String getFullMsg() {
		return fullMsg;
	}

	public void setFullMsg(String fullMsg) {
		this.fullMsg = fullMsg;
	}

	public long getClientMsgId() {
		return clientMsgId;
	}

	public void setClientMsgId(long clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

	public long getSrvMsgId() {
		return srvMsgId;
	}

	public void setSrvMsgId(long srvMsgId) {
		this.srvMsgId = srvMsgId;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileMd5() {
		return fileMd5;
	}

	public void setFileMd5(String fileMd5) {
		this.fileMd5 = fileMd5;
	}

	public String getPreFilePath() {
		return preFilePath;
	}

	public void setPreFilePath(String preFilePath) {
		this.preFilePath = preFilePath;
	}

	public String getPreFileMd5() {
		return preFileMd5;
	}

	public void setPreFileMd5(String preFileMd5) {
		this.preFileMd5 = preFileMd5;
	}

	public boolean getOriginFlag() {
		return originFlag;
	}

	public void setOriginFlag(boolean originFlag) {
		this.originFlag = originFlag;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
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

	public void setAboutCid(int aboutCid) {
		this.aboutCid = aboutCid;
	}

	public void setAboutUid(int aboutUid) {
		this.aboutUid = aboutUid;
	}

	/**
	 * True for a text message (type 12) that holds a link, whose title is fetched before sending.
	 */
	public boolean isNeedPaserUrl() {
		return msgType == 12 && fullMsg != null && fullMsg.contains("\"url\"");
	}
}
