/*
 * Holds one group's record for the IBaseDto contract: id, name, announcement, host cid/uid,
 * display id, message setting, pinyin strings, member count, client-side and server-side user-list
 * counters, a validity flag, a group type and bind content. getId packs the fixed business type
 * into the upper 32 bits and the group id into the lower 32. writeToParcel and fromParccel move
 * all sixteen fields in one fixed positional order, so they must change together. updateGroupData
 * refreshes only part of the record from another item. The fields are protected, so subclasses
 * such as QGroupInfoDbItem read and write MsgSetting directly.
 */
package com.elretor.db.entity;

import android.os.Parcel;

import com.elretor.dto.IBaseDto;
import com.elretor.network.net.EngineConst;

public class GroupInfoDbItem implements IBaseDto {

	protected int GroupId = 0;
	protected String Name = "";
	protected String Announcement = "";
	protected int HostCid = 0;
	protected int HostUid = 0;
	protected int DisplayId = 0;
	protected int MsgSetting = 0;
	protected String SimplePY = "";
	protected String FullPY = "";
	protected int TotalUserCnt = 0;
	protected int clienUserListUc = 0;
	protected int serUserListUc = 0;
	/**
	 * Starts at 1, and the nine-argument constructor forces it to 1 as well; only the
	 * eleven-argument constructor, setValid or fromParccel can store another value.
	 */
	protected int isValid = 1;
	
	protected String spaceFullPY = "";
	
	protected int groupType = 0;
	protected String bindContent = "";
	
	public GroupInfoDbItem() {

	}

	/**
	 * The single user-list count goes into the client counter; serUserListUc keeps its default 0.
	 */
	public GroupInfoDbItem(int nGroupId, String sName, String sAnnouncement,
			int nHostCid, int nHostUid, int nDisplayId, int nMsgSetting,
			int nTotalUserCnt, int nUserListUc) {
		GroupId = nGroupId;
		Name = sName;
		Announcement = sAnnouncement;
		HostCid = nHostCid;
		HostUid = nHostUid;
		DisplayId = nDisplayId;
		MsgSetting = nMsgSetting;
		TotalUserCnt = nTotalUserCnt;
		clienUserListUc = nUserListUc;
		isValid = 1;
	}

	public GroupInfoDbItem(int nGroupId, String sName, String sAnnouncement,
			int nHostCid, int nHostUid, int nDisplayId, int nMsgSetting,
			int nTotalUserCnt, int nUserListUc,int serUserListUc,int valid) {
		GroupId = nGroupId;
		Name = sName;
		Announcement = sAnnouncement;
		HostCid = nHostCid;
		HostUid = nHostUid;
		DisplayId = nDisplayId;
		MsgSetting = nMsgSetting;
		TotalUserCnt = nTotalUserCnt;
		clienUserListUc = nUserListUc;
		this.serUserListUc = serUserListUc;
		isValid = valid;
	}

	/**
	 * Copies eleven fields only; SimplePY, FullPY, spaceFullPY, groupType and bindContent keep
	 * their defaults ("" or 0) in the copy. Strings are copied by reference.
	 */
	public GroupInfoDbItem(GroupInfoDbItem item) {
		GroupId = item.GroupId;
		Name = item.Name;
		Announcement = item.Announcement;
		HostCid = item.HostCid;
		HostUid = item.HostUid;
		DisplayId = item.DisplayId;
		MsgSetting = item.MsgSetting;
		TotalUserCnt = item.TotalUserCnt;
		clienUserListUc = item.clienUserListUc;
		serUserListUc = item.serUserListUc;
		isValid = item.isValid;
	}
	
	public void setValid(int valid) {
		isValid = valid;
	}
	
	public int getValid() {
		return isValid;
	}
	
	public int getGroupId() {
		return GroupId;
	}

	public void setGroupId(int groupId) {
		GroupId = groupId;
	}

	@Override
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAnnouncement() {
		return Announcement;
	}

	public void setAnnouncement(String announcement) {
		Announcement = announcement;
	}

	public int getHostCid() {
		return HostCid;
	}

	public void setHostCid(int hostCid) {
		HostCid = hostCid;
	}

	public int getHostUid() {
		return HostUid;
	}

	public void setHostUid(int hostUid) {
		HostUid = hostUid;
	}

	public int getDisplayId() {
		return DisplayId;
	}

	public void setDisplayId(int displayId) {
		DisplayId = displayId;
	}

	public int getMsgSetting() {
		return MsgSetting;
	}
	
	/**
	 * True only when MsgSetting is exactly 0; any other value, negative ones included, gives
	 * false.
	 */
	public boolean isNotice(){
		return (MsgSetting == 0);
	}

	public void setMsgSetting(int msgSetting) {
		MsgSetting = msgSetting;
	}

	@Override
	public long getId() {
		// Example: type 2 and group id 5 give (2L << 32) | 5 = 8589934597. The int group id is
		// widened with sign extension, so the two halves stay separate only for non-negative ids.
		return ((long) getObjBizType()) << 32 | ((long) getGroupId());
	}

	@Override
	public String getSimplePY() {
		return SimplePY;
	}

	@Override
	public int getObjBizType() {
		// Always 2 for this class; the value feeds the upper half of getId.
		return 2;
	}

	public void setSimplePY(String simplePY) {
		SimplePY = simplePY;
	}

	@Override
	public String getFullPY() {
		return FullPY;
	}

	public void setFullPY(String fullPY) {
		FullPY = fullPY;
	}

	public int getTotalUserCnt() {
		return TotalUserCnt;
	}

	public void setTotalUserCnt(int totalUserCnt) {
		TotalUserCnt = totalUserCnt;
	}

	/**
	 * getClientUserListUc/setClientUserListUc and getClienUserListUc/setClienUserListUc are two
	 * pairs on the same clienUserListUc field.
	 */
	public int getClientUserListUc() {
		return clienUserListUc;
	}

	public void setClientUserListUc(int userListUc) {
		clienUserListUc = userListUc;
	}

	public int getClienUserListUc() {
		return clienUserListUc;
	}

	public void setClienUserListUc(int clientUserListUc) {
		clienUserListUc = clientUserListUc;
	}

	public int getSerUserListUc() {
		return serUserListUc;
	}

	public void setSerUserListUc(int serUserListUc) {
		this.serUserListUc = serUserListUc;
	}

	public String getSpaceFullPY() {
		return spaceFullPY;
	}

	public void setSpaceFullPY(String spaceFullPY) {
		this.spaceFullPY = spaceFullPY;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public String getBindContent() {
		return bindContent;
	}

	public void setBindContent(String bindContent) {
		this.bindContent = bindContent;
	}

	/**
	 * 更新群会话信息（名称、消息设置等）
	 */
	public void updateGroupData(GroupInfoDbItem session) {
		// Overwrites id, display id, name, host cid/uid, member count, message setting, group type
		// and bind content. Announcement, the pinyin strings, both user-list counters and isValid
		// are left unchanged. Because GroupId is copied too, this item takes the other item's id.
		setGroupId(session.getGroupId());
		setDisplayId(session.getDisplayId());
		setName(session.getName());
		setHostCid(session.getHostCid());
		setHostUid(session.getHostUid());
		setTotalUserCnt(session.getTotalUserCnt());
		setMsgSetting(session.getMsgSetting());
		setGroupType(session.getGroupType());
		setBindContent(session.getBindContent());
		
	}
	
	/**
	 * Parcel data carries no field names and is read back by position, so this order must match
	 * fromParccel exactly; a new field goes at the same position in both.
	 */
	protected void writeToParcel(Parcel dest) {
		dest.writeInt(GroupId);
		dest.writeString(Name);
		dest.writeString(Announcement);
		dest.writeInt(HostCid);
		dest.writeInt(HostUid);
		dest.writeInt(DisplayId);
		dest.writeInt(MsgSetting);
		dest.writeString(SimplePY);
		dest.writeString(FullPY);
		dest.writeInt(TotalUserCnt);
		dest.writeInt(clienUserListUc);
		dest.writeInt(serUserListUc);
		dest.writeInt(isValid);
		dest.writeString(spaceFullPY);
		dest.writeInt(groupType);
		dest.writeString(bindContent);
	}

	/**
	 * Reads in writeToParcel's order; a mismatch in one step shifts every later value into the
	 * wrong field.
	 */
	protected void fromParccel(Parcel src) {
		GroupId = src.readInt();
		Name = src.readString();
		Announcement = src.readString();
		HostCid = src.readInt();
		HostUid = src.readInt();
		DisplayId = src.readInt();
		MsgSetting = src.readInt();
		SimplePY = src.readString();
		FullPY = src.readString();
		TotalUserCnt = src.readInt();
		clienUserListUc = src.readInt();
		serUserListUc = src.readInt();
		isValid = src.readInt();
		spaceFullPY = src.readString();
		groupType = src.readInt();
		bindContent = src.readString();
	}
	
	/**
	 * 公司群组
	 */
	public boolean isCompanyGroup() {
		// Compares the host cid with the static EngineConst.cId at call time, so the result
		// follows whatever that value holds when called.
		return (getHostCid() == EngineConst.cId);
	}
}
