/*
 * Holds a message record with three parties (sender, target, other), each with a company id, user
 * id, name, company name and mobile, plus an action, type, status, creation time, priority and
 * retry count. fromJson builds one from a JSONObject with fixed short keys, filling every field
 * except priority and retryCount.
 */
package com.elretor.orgtree;

import org.json.JSONObject;

public class PushMessage {

	// 消息id
	private String objectId;

	/**
	 * Filled from the JSON "action" key.
	 */
	private int action;
	// sender
	private int senderCid;
	private int senderUid;
	private String senderName;
	private String senderCorpName;
	private String senderMobile;
	// target
	private int targetCid;
	private int targetUid;
	private String targetName;
	private String targetCorpName;
	private String targetMobile;
	// other
	private int otherCid;
	private int otherUid;
	private String otherName;
	private String otherCorpName;
	private String otherMobile;

	/**
	 * Filled from the JSON "status" key.
	 */
	private int status;
	/**
	 * Read with getLong, so the JSON value may exceed the int range.
	 */
	private long createTime;

	/**
	 * Filled from the JSON "type" key.
	 */
	private int type;

	/**
	 * Not read by fromJson, so it stays 0 until setPriority is called.
	 */
	private int priority;

	/**
	 * Not read by fromJson, so it stays 0 until setRetryCount is called.
	 */
	private int retryCount;

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setTargetCid(int targetCid) {
		this.targetCid = targetCid;
	}

	public void setTargetUid(int targetUid) {
		this.targetUid = targetUid;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public void setTargetCorpName(String targetCorpName) {
		this.targetCorpName = targetCorpName;
	}

	public void setTargetMobile(String targetMobile) {
		this.targetMobile = targetMobile;
	}

	public void setOtherCid(int otherCid) {
		this.otherCid = otherCid;
	}

	public void setOtherUid(int otherUid) {
		this.otherUid = otherUid;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public void setOtherCorpName(String otherCorpName) {
		this.otherCorpName = otherCorpName;
	}

	public void setOtherMobile(String otherMobile) {
		this.otherMobile = otherMobile;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getObjectId() {
		return objectId;
	}

	public int getAction() {
		return action;
	}

	public String getTargetCorpName() {
		return targetCorpName;
	}

	public int getStatus() {
		return status;
	}

	public long getCreateTime() {
		return createTime;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setSenderCid(int senderCid) {
		this.senderCid = senderCid;
	}

	/**
	 * @return the senderUid
	 */
	public int getSenderUid() {
		return senderUid;
	}

	/**
	 * @param senderUid
	 *            the senderUid to set
	 */
	public void setSenderUid(int senderUid) {
		this.senderUid = senderUid;
	}

	public String getSenderName() {
		return senderName;
	}

	/**
	 * @param senderName
	 *            the senderName to set
	 */
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderCorpName() {
		return senderCorpName;
	}

	/**
	 * @param senderCorpName
	 *            the senderCorpName to set
	 */
	public void setSenderCorpName(String senderCorpName) {
		this.senderCorpName = senderCorpName;
	}

	/**
	 * @param senderMobile
	 *            the senderMobile to set
	 */
	public void setSenderMobile(String senderMobile) {
		this.senderMobile = senderMobile;
	}

	/**
	 * Reads 20 keys: objectId, type, action, then the five s-, t- and o-prefixed keys for each
	 * party (Cid, Uid, Name, CorpName, Mobile), then status and createTime. The get calls throw on
	 * a missing or unconvertible key, and the catch turns that into a null result. A null jo
	 * throws on the first read and also yields null.
	 */
	public static PushMessage fromJson(JSONObject jo) {
		PushMessage obj = null;
		try {
			obj = new PushMessage();
			// The keys are read in order, so the first missing one stops the rest; a partly filled
			// object is never returned.
			obj.setObjectId(jo.getString("objectId"));
			obj.setType(jo.getInt("type"));

			// The same int read as type, e.g. "action": 2 sets action to 2, while "action": "x"
			// throws and the result is null.
			obj.setAction(jo.getInt("action"));
			// sender
			obj.setSenderCid(jo.getInt("sCid"));
			obj.setSenderUid(jo.getInt("sUid"));
			obj.setSenderName(jo.getString("sName"));
			obj.setSenderCorpName(jo.getString("sCorpName"));
			obj.setSenderMobile(jo.getString("sMobile"));
			// target
			obj.setTargetCid(jo.getInt("tCid"));
			obj.setTargetUid(jo.getInt("tUid"));
			obj.setTargetName(jo.getString("tName"));
			obj.setTargetCorpName(jo.getString("tCorpName"));
			obj.setTargetMobile(jo.getString("tMobile"));
			// other
			obj.setOtherCid(jo.getInt("oCid"));
			obj.setOtherUid(jo.getInt("oUid"));
			obj.setOtherName(jo.getString("oName"));
			obj.setOtherCorpName(jo.getString("oCorpName"));
			obj.setOtherMobile(jo.getString("oMobile"));

			obj.setStatus(jo.getInt("status"));
			// createTime is the last read, so reaching it means all 20 keys were present.
			obj.setCreateTime(jo.getLong("createTime"));
		} catch (Exception e) {
			e.printStackTrace();
			// Callers must check for null, because any bad key discards the whole object rather
			// than leaving defaults.
			obj = null;
		}
		return obj;
	}

}
