package com.elretor.message.model;

/**
 * A member of a session or group member list: user and company ids, role in the chat and the
 * sort key of the list.
 */
public class UserModel {

	private int uid;
	private int cid;
	private short role;
	private int sessionId;
	private String sortKey;
	private int type;
	private int avatarId;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUserId() {
		return uid;
	}

	public void setUserId(int uid) {
		this.uid = uid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getCorpId() {
		return cid;
	}

	public void setCorpId(int cid) {
		this.cid = cid;
	}

	public short getRole() {
		return role;
	}

	public void setRole(short role) {
		this.role = role;
	}

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getSortName() {
		return sortKey;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getAvatarId() {
		return avatarId;
	}

	public void setAvatarId(int avatarId) {
		this.avatarId = avatarId;
	}

}
