package com.elretor.module.group;

/**
 * Who a list entry stands for (user id and company id) and the key it sorts by.
 */
public class UserIdentity {

	private int uid;
	private int cid;
	/** Pinyin (or initials) the entry sorts and indexes by */
	private String sortKey = "";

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

	public int getUserId() {
		return uid;
	}

	public int getCorpId() {
		return cid;
	}

	public void setUserId(int uid) {
		this.uid = uid;
	}

	public void setCorpId(int cid) {
		this.cid = cid;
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
}
