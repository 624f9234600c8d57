package com.elretor.uidata;

import android.os.Bundle;

import com.elretor.common.CommonConst;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat that match a search: the chat (type 1 single, 2 group, 3 session), its peer or group, the title shown and the matching messages.
 */
public class CShowNodeChatMessage implements INodeData {

	private int chatType;
	private int uid;
	private int cid;
	private int groupId;
	private int sex;
	private String titleName;
	private List<CommonConst.BuildSearchMsgInfo> idToCountChatMsgs;

	public CShowNodeChatMessage() {
		idToCountChatMsgs = new ArrayList<CommonConst.BuildSearchMsgInfo>();
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public List<CommonConst.BuildSearchMsgInfo> getIdToCountChatMsgs() {
		return idToCountChatMsgs;
	}

	public void setIdToCountChatMsgs(List<CommonConst.BuildSearchMsgInfo> idToCountChatMsgs) {
		this.idToCountChatMsgs = idToCountChatMsgs;
	}

	/** The chat: the group for group and session chats, the peer for single chats. */
	public int getId() {
		return chatType == 1 ? uid : groupId;
	}

	public String getName() {
		return titleName;
	}

	public boolean isLeaf() {
		return true;
	}

	public Bundle toBundle() {
		Bundle b = new Bundle();
		b.putInt("chatType", chatType);
		b.putInt("uid", uid);
		b.putInt("cid", cid);
		b.putInt("groupId", groupId);
		b.putString("title", titleName);
		return b;
	}

	public String getSimplePY() {
		return "";
	}
}
