/*
 * Describes one group in a group list: its id, name strings, announcement, host ids, session id
 * and a message-setting value. The setting arrives from a packet as a short, which parseSetting
 * reduces to its low 8 bits, or from the UI as an int stored unchanged. getQGroupSetting returns
 * whichever of these was written last. Numeric ids default to -1 until they are set.
 */
package com.elretor.db.entity;

import com.elretor.util.LogFactory;

public class QGroupListItem {

	public final String TAG = "getGroup";
	
	private Integer unQGroupId = -1;// 群id
	private String simplePY;// 群昵称简拼
	private String name;// 群昵称
	private String fullPY;
	private String announcement;

	private Integer hostCid = -1;// 群主地区id
	private Integer hostUid = -1;
	private Integer sessionId = -1;

	private int parseSettingResult = 0; // 0-7bit 消息设置
	/**
	 * Stays -1 until setUserListUc is called.
	 */
	private int nUserListUc=-1;
	
	private short unMsgSetting;
	
	
	public QGroupListItem() {

	}

	/**
	 * Stores unMsgSetting straight into the parsed result without masking, and leaves the raw
	 * short field at 0.
	 */
	public QGroupListItem(Integer unQGroupId, String simplePY, String name,
			String announcement, Integer hostCid, Integer hostUid,
			Integer sessionId, String fullPY, int unMsgSetting) {
		this.unQGroupId = unQGroupId;
		this.simplePY = simplePY;
		this.name = name;
		this.announcement = announcement;
		this.hostCid = hostCid;
		this.hostUid = hostUid;
		this.sessionId = sessionId;
		this.fullPY = fullPY;
		this.parseSettingResult = unMsgSetting;
	}

	public int getQgroupId() {
		return unQGroupId;
	}

	public Integer getQgrouIdInteger() {
		return new Integer(unQGroupId);
	}

	/**
	 * A negative raw value gives 0 and returns before logging. Otherwise only the low byte is
	 * kept, so 0x0123 (291) becomes 0x23 (35).
	 */
	public void parseSetting() {

		if(unMsgSetting<0){
			parseSettingResult =0;
			return;
		}else{
			parseSettingResult = unMsgSetting & 0xFF;
		}
		LogFactory.d(TAG, "qgroupListItem,parse setting,0 receive : " + parseSettingResult);
	}

	public int getQGroupSetting() {
		return parseSettingResult;
	}

	public String getSimplePY() {
		return simplePY;
	}

	public String getQGroupName() {
		return name;
	}

	public String getAnnouncement() {
		return announcement;
	}

	public Integer getHostCid() {
		return this.hostCid;
	}

	public Integer getHostUid() {
		return this.hostUid;
	}

	public Integer getSessionId() {
		return this.sessionId;
	}

	public String getFullPY() {
		return this.fullPY;
	}

	public void setQgroupId(int groupId) {
		this.unQGroupId = groupId;
	}

	public void setQGroupName(String groupName) {
		this.name = groupName;
	}

	/**
	 * Keeps the raw short and then parses it, so the stored result is replaced at once.
	 */
	public void setQGroupMsgSettingByPacket(short groupSetting) {
		this.unMsgSetting = groupSetting;
		parseSetting();
	}

	// invoker should check the input's validity
	public void setQGroupMsgSettingByUI(int groupSetting) {
		this.parseSettingResult = groupSetting;
	}

	public int getUserListUc() {
		return nUserListUc;
	}

	public void setUserListUc(int nUserListUc) {
		this.nUserListUc = nUserListUc;
	}
	
	
	@Override
	public String toString() {
		return "QGroupListItem [unQGroupId=" + unQGroupId + ",simplePY="
				+ simplePY + ", name=" + name + ", announcement="
				+ announcement + ", hostCid=" + hostCid + ", hostUid="
				+ hostUid + ", sessionId=" + sessionId + ", fullPY=" + fullPY
				+ ",unMsgSetting=" + parseSettingResult + " ]";
	}

}
