package com.elretor.db.entity;

/**
 * One social notice (a socialNotify row): the action, who did it to whom, its summary and read state.
 */
public class SocialNoticeItem {

	private long id;
	private int action;
	private long timeStamp;
	private int targetUid;
	private int targetCid;
	private String targetName;
	private int operatorUid;
	private int operatorCid;
	private String operatorName;
	private String summary;
	private String objectId;
	private String mobile;
	private int readstatus;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getTargetUid() {
		return targetUid;
	}

	public void setTargetUid(int targetUid) {
		this.targetUid = targetUid;
	}

	public int getTargetCid() {
		return targetCid;
	}

	public void setTargetCid(int targetCid) {
		this.targetCid = targetCid;
	}

	public String getTargetName() {
		return targetName;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public int getOperatorUid() {
		return operatorUid;
	}

	public void setOperatorUid(int operatorUid) {
		this.operatorUid = operatorUid;
	}

	public int getOperatorCid() {
		return operatorCid;
	}

	public void setOperatorCid(int operatorCid) {
		this.operatorCid = operatorCid;
	}

	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getReadstatus() {
		return readstatus;
	}

	public void setReadstatus(int readstatus) {
		this.readstatus = readstatus;
	}

}
