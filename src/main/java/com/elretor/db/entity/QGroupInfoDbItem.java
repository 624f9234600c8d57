/*
 * Extends the group record with parseSettingResult, a setting value derived from MsgSetting.
 * setQGroupMsgSettingByPacket stores the raw value in the inherited MsgSetting and then derives
 * the result. setQGroupMsgSettingByUI sets the result directly without touching MsgSetting, so the
 * two can diverge. getQGroupId and setQGroupId are aliases for the inherited group id.
 */
package com.elretor.db.entity;

import com.elretor.util.LogFactory;

/**
 * 问答群，继承基本群。
 */
public class QGroupInfoDbItem extends GroupInfoDbItem {

	private final String TAG = "QGroupInfoDbItem";
	
	//用于表示问答群对应的设置
	private int parseSettingResult = 0;

	/**
	 * No constructor calls parseSetting, so getQGroupSetting returns 0 until parseSetting or one
	 * of the setting setters runs, whatever nMsgSetting was passed.
	 */
	public QGroupInfoDbItem() {
		super();
	}

	public QGroupInfoDbItem(int nGroupId, String sName, String sAnnouncement,
			int nHostCid, int nHostUid, int nDisplayId, int nMsgSetting,
			int nTotalUserCnt, int nUserListUc) {
		super(nGroupId, sName, sAnnouncement, nHostCid, nHostUid, nDisplayId,
				nMsgSetting, nTotalUserCnt, nUserListUc);
	}

	public QGroupInfoDbItem(Integer sessionId, String name,
			String announcement, Integer hostCid, Integer hostUid,
			int nDisplayId, Integer msgSetting, int nTotalUserCnt,
			int nUserListUc, int serUserListUc, int valid) {
		super(sessionId, name, announcement, hostCid, hostUid, nDisplayId,
				msgSetting, nTotalUserCnt, nUserListUc, serUserListUc, valid);
		// Neither this class nor GroupInfoDbItem overrides toString, so the log line shows the
		// Object form of class name and hash, not the field values.
		LogFactory.d(TAG, toString());
	}

	public int getQGroupId() {
		return getGroupId();
	}

	public void setQGroupId(int nQGroupId) {
		setGroupId(nQGroupId);
	}

	public void setQGroupMsgSettingByPacket(short msgSet) {
		// The short is widened with its sign, so a packet value of -1 becomes int -1, which
		// parseSetting then maps to 0.
		MsgSetting = msgSet;
		parseSetting();
	}

	public void setQGroupMsgSettingByUI(int msgSet) {
		parseSettingResult = msgSet;
	}

	public void parseSetting() {
		/**
		 *  MsgSetting 有4个字节，只使用最低一个字节；负值视为0。
		 */
		if(MsgSetting < 0) {
			parseSettingResult = 0;
		}else {
			// Keeps only the lowest byte; for example MsgSetting 515 (0x0203) gives 515 & 0xFF =
			// 3.
			parseSettingResult = MsgSetting & 0xFF;
		}

	}

	public int getQGroupSetting() {
		return parseSettingResult;
	}	
}
