package com.elretor.message.model;

import android.os.Parcel;

import com.elretor.db.entity.QGroupInfoDbItem;
import com.elretor.dto.ListItem;
import com.elretor.dto.SessionInfoDto;

import java.io.Serializable;

/**
 * Common data of a group or a session (discussion): the columns of the GroupBaseInfo and
 * SessionBaseInfo tables plus what the list packets carry. uid holds the group or session id.
 */
public class ContactInfo implements Serializable, ListItem {

	protected int uid;
	protected String name;
	protected String simplePY;
	protected String fullPY;
	protected int parentId;
	private String announcement;
	private int hostCid;
	private int hostUid;
	private int displayId;
	private int msgSetting;
	private String spaceFullPY;
	private int totalUserCnt;
	private int clientUserListUc;
	private int serUserListUc;
	private int valid;
	private int groupType;
	private String bindContent;
	private int type;
	private int score;
	private int bizStatus;
	private int lastId;
	private int owner;
	private int status;
	private int flags;
	private int objId;
	private int imgServerId;
	private int version;
	private int lastModifyId;
	private int tag;
	private int sortOrder;
	private String sessionUrl;
	private String description;
	private int descriptionFlag;
	private int infoUc;
	private int memberUc;
	private int innerTag;
	private int userListUpdateFlag;
	private int msgCount;

	public ContactInfo() {
		this.name = "";
		this.simplePY = "";
		this.fullPY = "";
		this.spaceFullPY = "";
		this.announcement = "";
		this.bindContent = "";
		this.valid = 1;
	}

	public ContactInfo(int uid, String simplePY, String fullPY, int type, int score, int bizStatus, int lastId,
			int owner, int status) {
		this();
		this.uid = uid;
		this.simplePY = simplePY;
		this.fullPY = fullPY;
		this.type = type;
		this.score = score;
		this.bizStatus = bizStatus;
		this.lastId = lastId;
		this.owner = owner;
		this.status = status;
		this.parentId = status;
	}

	public ContactInfo(int uid, String simplePY, String fullPY, int bizType, int bizStatus, int flags, int objId,
			int imgServerId, int version, int lastModifyId, int tag) {
		this();
		this.uid = uid;
		this.simplePY = simplePY;
		this.fullPY = fullPY;
		this.type = bizType;
		this.bizStatus = bizStatus;
		this.flags = flags;
		this.objId = objId;
		this.imgServerId = imgServerId;
		this.version = version;
		this.lastModifyId = lastModifyId;
		this.tag = tag;
	}

	public ContactInfo(ContactInfo in) {
		this();
		copyFields(in);
	}

	private void copyFields(ContactInfo in) {
		if (in == null) {
			return;
		}
		uid = in.uid;
		name = in.name;
		simplePY = in.simplePY;
		fullPY = in.fullPY;
		parentId = in.parentId;
		announcement = in.announcement;
		hostCid = in.hostCid;
		hostUid = in.hostUid;
		displayId = in.displayId;
		msgSetting = in.msgSetting;
		spaceFullPY = in.spaceFullPY;
		totalUserCnt = in.totalUserCnt;
		clientUserListUc = in.clientUserListUc;
		serUserListUc = in.serUserListUc;
		valid = in.valid;
		groupType = in.groupType;
		bindContent = in.bindContent;
		type = in.type;
		score = in.score;
		bizStatus = in.bizStatus;
		lastId = in.lastId;
		owner = in.owner;
		status = in.status;
		flags = in.flags;
		objId = in.objId;
		imgServerId = in.imgServerId;
		version = in.version;
		lastModifyId = in.lastModifyId;
		tag = in.tag;
		sortOrder = in.sortOrder;
		sessionUrl = in.sessionUrl;
		description = in.description;
		descriptionFlag = in.descriptionFlag;
		infoUc = in.infoUc;
		memberUc = in.memberUc;
		innerTag = in.innerTag;
		userListUpdateFlag = in.userListUpdateFlag;
	}

	public void copyFrom(SessionInfoDto in) {
		copyFields(in);
	}

	/** Takes the stored fields of a newer copy of the same session. */
	public void updateGroupData(SessionInfoDto in) {
		copyFields(in);
	}

	public void updateGroupData(QGroupInfoDbItem in) {
		if (in == null) {
			return;
		}
		uid = in.getGroupId();
		name = in.getName();
		announcement = in.getAnnouncement();
		hostCid = in.getHostCid();
		hostUid = in.getHostUid();
		displayId = in.getDisplayId();
		msgSetting = in.getMsgSetting();
		simplePY = in.getSimplePY();
		fullPY = in.getFullPY();
		totalUserCnt = in.getTotalUserCnt();
		clientUserListUc = in.getClientUserListUc();
		serUserListUc = in.getSerUserListUc();
		spaceFullPY = in.getSpaceFullPY();
		valid = in.getValid();
		groupType = in.getGroupType();
		bindContent = in.getBindContent();
	}

	public void updateFromItem(QGroupInfoItem item) {
		if (item == null) {
			return;
		}
		uid = item.getGroupId();
		name = item.getName();
		displayId = item.getGroupCode();
		totalUserCnt = item.getMemberCount();
		if (item.getFullPinyin() != null) {
			fullPY = item.getFullPinyin();
		}
	}

	/** Called after a packet filled the fields: the flags follow the packed parent id. */
	public void afterParse() {
		if (name == null) {
			name = "";
		}
		flags = parentId < 0 ? 0 : (parentId & 255);
	}

	/** Clears the "omit from list" bit (bit 0) of the flags. */
	public void clearOmitFlag() {
		flags &= ~1;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/** The picker's id: the kind in the upper half, the group or session id in the lower. */
	public long getId() {
		return ((long) getObjBizType()) << 32 | ((long) uid);
	}

	public int getGroupId() {
		return uid;
	}

	public void setGroupId(int groupId) {
		this.uid = groupId;
	}

	public int getQGroupId() {
		return uid;
	}

	public void setSessionId(int sessionId) {
		this.uid = sessionId;
	}

	/** Key of the item in the node maps: the group or session id. */
	public int getGroupKey() {
		return uid;
	}

	public void setPriority(int priority) {
		this.sortOrder = priority;
	}

	public void setSessionLevel(int level) {
		this.groupType = level;
	}

	public void setUserCount(int count) {
		this.totalUserCnt = count;
	}

	public void setNotice(String notice) {
		this.announcement = notice;
	}

	public void setTeamId(int teamId) {
		this.tag = teamId;
	}

	public int getObjBizType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSessionName(String name) {
		setName(name);
	}

	public void setSubject(String subject) {
		setName(subject);
	}

	public String getSimplePY() {
		return simplePY;
	}

	public void setSimplePY(String simplePY) {
		this.simplePY = simplePY;
	}

	public String getFullPY() {
		return fullPY;
	}

	public void setFullPY(String fullPY) {
		this.fullPY = fullPY;
	}

	public void setSpellingPY(String spellingPY) {
		this.fullPY = spellingPY;
	}

	public int getFlags2() {
		return parentId < 0 ? 0 : (parentId & 255);
	}

	public void setMsgSetting(short setting) {
		this.msgSetting = setting;
	}

	public void setMsgSettingByPacket(short setting) {
		this.msgSetting = setting;
	}

	public void setSessionCategory(short category) {
		this.parentId = category;
	}

	public boolean isOpen() {
		return valid == 1;
	}

	public boolean isOpened() {
		return valid == 1;
	}

	/** Messages are shown with a notice when the message setting is 0 (receive and remind). */
	public boolean isNotice() {
		return msgSetting == 0;
	}

	/** Company-wide groups have group type 1. */
	public boolean isCompanyGroup() {
		return groupType == 1;
	}

	public boolean isSpecial() {
		return groupType != 0;
	}

	/** A session bound to a task carries the task in its bind content. */
	public boolean isBindTask() {
		return bindContent != null && bindContent.length() > 0;
	}

	public boolean isTask() {
		return isBindTask();
	}

	public boolean isTaskDiscussion() {
		return isBindTask();
	}

	public boolean isTaskSession() {
		return isBindTask();
	}

	public int getTaskFlag() {
		return isBindTask() ? 1 : 0;
	}

	/** The task id is the bind content of a task session. */
	public String getTaskId() {
		return bindContent;
	}

	protected void readFromParcel(Parcel in) {
		uid = in.readInt();
		name = in.readString();
		simplePY = in.readString();
		fullPY = in.readString();
		parentId = in.readInt();
		announcement = in.readString();
		hostCid = in.readInt();
		hostUid = in.readInt();
		displayId = in.readInt();
		msgSetting = in.readInt();
		spaceFullPY = in.readString();
		totalUserCnt = in.readInt();
		clientUserListUc = in.readInt();
		serUserListUc = in.readInt();
		valid = in.readInt();
		groupType = in.readInt();
		bindContent = in.readString();
		type = in.readInt();
		score = in.readInt();
		status = in.readInt();
		flags = in.readInt();
	}

	protected void writeToParcel2(Parcel dest) {
		dest.writeInt(uid);
		dest.writeString(name);
		dest.writeString(simplePY);
		dest.writeString(fullPY);
		dest.writeInt(parentId);
		dest.writeString(announcement);
		dest.writeInt(hostCid);
		dest.writeInt(hostUid);
		dest.writeInt(displayId);
		dest.writeInt(msgSetting);
		dest.writeString(spaceFullPY);
		dest.writeInt(totalUserCnt);
		dest.writeInt(clientUserListUc);
		dest.writeInt(serUserListUc);
		dest.writeInt(valid);
		dest.writeInt(groupType);
		dest.writeString(bindContent);
		dest.writeInt(type);
		dest.writeInt(score);
		dest.writeInt(status);
		dest.writeInt(flags);
	}

	@Override
	public String toString() {
		return "[uid=" + uid + ", name=" + name + ", valid=" + valid + "]";
	}

	public String getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	public String getNotice() {
		return announcement;
	}

	public int getHostCid() {
		return hostCid;
	}

	public void setHostCid(int hostCid) {
		this.hostCid = hostCid;
	}

	public int getOwnerCid() {
		return hostCid;
	}

	public void setOwnerCid(int hostCid) {
		this.hostCid = hostCid;
	}

	public int getHostUid() {
		return hostUid;
	}

	public void setHostUid(int hostUid) {
		this.hostUid = hostUid;
	}

	public int getOwnerUid() {
		return hostUid;
	}

	public void setOwnerUid(int hostUid) {
		this.hostUid = hostUid;
	}

	public int getOwnerId() {
		return hostUid;
	}

	public int getDisplayId() {
		return displayId;
	}

	public void setDisplayId(int displayId) {
		this.displayId = displayId;
	}

	public int getGroupCode() {
		return displayId;
	}

	public int getGroupNumber() {
		return displayId;
	}

	public void setGroupCode(int displayId) {
		this.displayId = displayId;
	}

	public int getMsgSetting() {
		return msgSetting;
	}

	public void setMsgSetting(int msgSetting) {
		this.msgSetting = msgSetting;
	}

	public int getReceiveMode() {
		return msgSetting;
	}

	public void setMsgSettingByUI(int msgSetting) {
		this.msgSetting = msgSetting;
	}

	public String getSpaceFullPY() {
		return spaceFullPY;
	}

	public void setSpaceFullPY(String spaceFullPY) {
		this.spaceFullPY = spaceFullPY;
	}

	public String getSpaceSpellingPY() {
		return spaceFullPY;
	}

	public void setSpaceSpellingPY(String spaceFullPY) {
		this.spaceFullPY = spaceFullPY;
	}

	public int getTotalUserCnt() {
		return totalUserCnt;
	}

	public void setTotalUserCnt(int totalUserCnt) {
		this.totalUserCnt = totalUserCnt;
	}

	public int getMemberCount() {
		return totalUserCnt;
	}

	public void setMemberCount(int totalUserCnt) {
		this.totalUserCnt = totalUserCnt;
	}

	public int getUserCount() {
		return totalUserCnt;
	}

	public int getClientUserListUc() {
		return clientUserListUc;
	}

	public void setClientUserListUc(int clientUserListUc) {
		this.clientUserListUc = clientUserListUc;
	}

	public int getSerUserListUc() {
		return serUserListUc;
	}

	public void setSerUserListUc(int serUserListUc) {
		this.serUserListUc = serUserListUc;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public int getState() {
		return valid;
	}

	public int getGroupStatus() {
		return valid;
	}

	public int getMemberState() {
		return valid;
	}

	public int getMemberStatus() {
		return valid;
	}

	public int getJoinState() {
		return valid;
	}

	public int getSessionStatus() {
		return valid;
	}

	public void setSessionStatus(int valid) {
		this.valid = valid;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public int getSessionType() {
		return groupType;
	}

	public void setSessionType(int groupType) {
		this.groupType = groupType;
	}

	public int getGroupLevel() {
		return groupType;
	}

	public int getSessionLevel() {
		return groupType;
	}

	public void setLevel(int groupType) {
		this.groupType = groupType;
	}

	public String getBindContent() {
		return bindContent;
	}

	public void setBindContent(String bindContent) {
		this.bindContent = bindContent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getBizStatus() {
		return bizStatus;
	}

	public void setBizStatus(int bizStatus) {
		this.bizStatus = bizStatus;
	}

	public int getLastId() {
		return lastId;
	}

	public void setLastId(int lastId) {
		this.lastId = lastId;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags1() {
		return flags;
	}

	public void setSessionFlag(int flags) {
		this.flags = flags;
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public int getImgServerId() {
		return imgServerId;
	}

	public void setImgServerId(int imgServerId) {
		this.imgServerId = imgServerId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getLastModifyId() {
		return lastModifyId;
	}

	public void setLastModifyId(int lastModifyId) {
		this.lastModifyId = lastModifyId;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTeamId() {
		return tag;
	}

	public void setVTag(int tag) {
		this.tag = tag;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getPriority() {
		return sortOrder;
	}

	public int getSessionOrder() {
		return sortOrder;
	}

	public String getSessionUrl() {
		return sessionUrl;
	}

	public void setSessionUrl(String sessionUrl) {
		this.sessionUrl = sessionUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return description;
	}

	public String getGroupRemark() {
		return description;
	}

	public int getDescriptionFlag() {
		return descriptionFlag;
	}

	public void setDescriptionFlag(int descriptionFlag) {
		this.descriptionFlag = descriptionFlag;
	}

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

	public int getInnerTag() {
		return innerTag;
	}

	public void setInnerTag(int innerTag) {
		this.innerTag = innerTag;
	}

	public int getUserListUpdateFlag() {
		return userListUpdateFlag;
	}

	public void setUserListUpdateFlag(int userListUpdateFlag) {
		this.userListUpdateFlag = userListUpdateFlag;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

}
