package com.elretor.message.model;

/**
 * One group as the group list and group info packets describe it.
 */
public class QGroupInfoItem {

	private int groupId;
	private String name;
	private int groupCode;
	private int memberCount;
	private String fullPinyin;
	private String announcement;
	private int flag;
	private int hostCid;
	private int hostUid;
	private short setting;
	private int parentId;
	private int status;
	private int ownerUid;
	private long createTime;
	private int unsignedStatus;
	private String simplePY;
	private String headUrl;
	private String extInfo;
	private String remark;
	private int corpId;
	private int sessionId;
	private int infoUc;
	private int memberUc;

	/** Name, code and member count are shown as they are; nothing is derived yet. */
	public void refreshDisplayInfo() {
		if (name == null) {
			name = "";
		}
	}

	public void updateParentId(int parentId) {
		this.parentId = parentId;
	}

	/** The group's id: the packets carry it as the group code (setGroupCode), which every manager keys by. */
	public int getGroupId() {
		return groupId != 0 ? groupId : groupCode;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	/** The group's chat session id (group info reply); not the group id. */
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public int getSessionId() {
		return sessionId;
	}

	/** The group's info / member update counters from the group list (20101 diff). */
	public int getInfoUc() {
		return infoUc;
	}

	public void setInfoUc(int infoUc) {
		this.infoUc = infoUc;
	}

	public int getMemberUc() {
		return memberUc;
	}

	public void setMemberUc(int memberUc) {
		this.memberUc = memberUc;
	}

	/** 1: the group is in the user's list (a full list marks every group it holds). */
	public void setState(int state) {
		this.status = state;
	}

	/** The flag bits follow the packed parent id (low byte; 0 for a negative one), as ContactInfo.afterParse. */
	public void updateFlags() {
		this.flag = parentId < 0 ? 0 : (parentId & 255);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroupName(String name) {
		this.name = name;
	}

	public int getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(int groupCode) {
		this.groupCode = groupCode;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public String getFullPinyin() {
		return fullPinyin;
	}

	public void setFullPinyin(String fullPinyin) {
		this.fullPinyin = fullPinyin;
	}

	public String getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setFlags(int flag) {
		this.flag = flag;
	}

	public int getHostCid() {
		return hostCid;
	}

	public void setHostCid(int hostCid) {
		this.hostCid = hostCid;
	}

	public int getHostUid() {
		return hostUid;
	}

	public void setHostUid(int hostUid) {
		this.hostUid = hostUid;
	}

	public short getSetting() {
		return setting;
	}

	public void setSetting(short setting) {
		this.setting = setting;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getFullPY() {
		return fullPinyin;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOwnerUid() {
		return ownerUid;
	}

	public void setOwnerUid(int ownerUid) {
		this.ownerUid = ownerUid;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getUnsignedStatus() {
		return unsignedStatus;
	}

	public void setUnsignedStatus(int unsignedStatus) {
		this.unsignedStatus = unsignedStatus;
	}

	public String getSimplePY() {
		return simplePY;
	}

	public void setSimplePY(String simplePY) {
		this.simplePY = simplePY;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getCorpId() {
		return corpId;
	}

	public void setCorpId(int corpId) {
		this.corpId = corpId;
	}

}
