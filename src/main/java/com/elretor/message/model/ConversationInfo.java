package com.elretor.message.model;

import android.text.TextUtils;

import com.elretor.task.IdGenerator;
import com.elretor.util.AppUtils;
import com.elretor.util.MessageJsonParser;

/**
 * 会话对象
 */
public class ConversationInfo {
	private int type; // 会话类型
	private int cid; // 会话企业ID
	private int uid; // 会话用户ID
	private String name = ""; // 会话名称
	private long timestamp; // 消息的时间戳
	private String displayName = ""; // 会话显示名
	private long serverMsgId; // 服务器消息ID
    private long clientMsgId; // 客户端消息ID
	private int sendState; // 消息的发送状态
	private int unreadCount; // 会话未读消息数
	private int direction; // 消息的发送方向
	private int draftFlag; // 消息的草稿状态
	private String lastContent = ""; // 会话最后显示的内容
	private int chatType = 2; // 会话类别
	private String avatar = ""; // 头像
	private int state = 1; // 会话状态
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getServerMsgId() {
		return serverMsgId;
	}

	public void setServerMsgId(long serverMsgId) {
		this.serverMsgId = serverMsgId;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getDraftFlag() {
		return draftFlag;
	}

	public void setDraftFlag(int draftFlag) {
		this.draftFlag = draftFlag;
	}

	public long getClientMsgId() {
		return clientMsgId;
	}

	public void setClientMsgId(long clientMsgId) {
		this.clientMsgId = clientMsgId;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * timestamp is filled from IdGenerator.nextLongId at construction, so it is never 0 by
	 * default. Callers wanting a different time must call setTimestamp afterwards.
	 */
	public ConversationInfo() {
		// 生成时间戳
		timestamp = IdGenerator.nextLongId();
	}

	/**
	 * 创建会话对象
	 * @param type 会话类型
	 * @param cid 会话企业ID
	 * @param uid 会话用户ID
	 * @param name 会话名称
	 * @param serverMsgId 服务器消息ID
	 * @param clientMsgId 客户端消息ID
	 */
	public static ConversationInfo create(int type, int cid, int uid, String name, long serverMsgId, long clientMsgId) {
		// Overrides these defaults: state becomes 2 instead of 1, direction 0, draftFlag 1 and
		// unreadCount 0. chatType stays 2 and avatar stays empty.
		ConversationInfo result = new ConversationInfo();
		result.setName(name);
		result.setType(type);
		result.setState(2);
		result.setCid(cid);
		result.setUid(uid);
		result.setDirection(0);
		result.setDraftFlag(1);
		result.setUnreadCount(0);
		result.setServerMsgId(serverMsgId);
		result.setClientMsgId(clientMsgId);
		// 构造消息内容
		String guid = MessageJsonParser.parseGuid(name);
		result.setDisplayName(String.valueOf(AppUtils.getMessageTypeFromJson(name)));
		// lastContent takes the parsed guid. When none is found it takes a new random UUID, so two
		// calls without a guid give different values.
		result.setLastContent(TextUtils.isEmpty(guid) ? IdGenerator.randomUuid() : guid);
		return result;
	}

	/*
	 * The app-message names AppMsgManager uses. The record is an app message: type is the app id,
	 * name the message JSON, uid the sender, sendState the message kind, serverMsgId holds the time
	 * (see create) and clientMsgId the server message id; unreadCount 1 means read.
	 */
	public int getAppId() { return type; }
	public int getMsgType() { return type; }
	public int getFlag() { return sendState; }
	public int getSenderId() { return uid; }
	public String getContent() { return name; }
	public long getTime() { return serverMsgId; }
	public void setReadState(int readState) { this.unreadCount = readState; }

	/** The send status of the stored message (the state field; 1 until set). */
	public int getStatus() { return state; }
	public void setStatus(int status) { this.state = status; }
	/** MessageComposer keeps the server message id here as text. */
	public void setAvatar(long value) { this.avatar = String.valueOf(value); }
}
